/*
 * Collects a payment card's number, expiry, verification code and name, either typed in or filled
 * from a card.io scan, checks each field and sends them through PaymentStore.addCardWithValues.
 * The scan button starts CardIOActivity for a result, and onActivityResult copies whatever the
 * scan returned into the text fields through fillCardDetailsFromScan. The save item in the options
 * menu runs saveCard. On success, saveCard stores the returned UserCard in the default Realm and
 * then tells the AddCardCallback. The home item only reports cancellation. mView is set in
 * onCreateView and every later field lookup goes through it, so those paths need the view to
 * exist.
 */
package ie.dratania.laundrie.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.UserCard;
import ie.dratania.laundrie.parse.store.PaymentStore;
import ie.dratania.laundrie.ui.BaseFragment;
import ie.dratania.laundrie.utils.CommonUtils;
import ie.dratania.laundrie.utils.NumberUtils;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import io.realm.Realm;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardFragment extends BaseFragment implements View.OnFocusChangeListener {
    /**
     * Request code that ties the CardIOActivity result back to onActivityResult; a result with any
     * other code is passed to the superclass and otherwise ignored here.
     */
    public static final int SCAN_CARD_REQUEST_CODE = 74;


    /**
     * Kept only as a field and not in the arguments bundle; a fragment that the system recreates
     * takes its host activity as the callback when it is attached.
     */
    private AddCardCallback mCardCallback;

    private View mView;

    /**
     * Creates the fragment with an empty arguments bundle and stores the given callback directly
     * on the instance. The callback may be null; onAttach can then take it from a host activity
     * that implements AddCardCallback.
     */
    public static CardFragment newInstance(AddCardCallback callback) {
        Bundle bundle = new Bundle();
        CardFragment fragment = new CardFragment();
        fragment.setCardCallback(callback);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A callback that was set explicitly wins. The host context is used only when none was
        // given, and only when it implements the interface.
        if (mCardCallback == null && context instanceof AddCardCallback)
            mCardCallback = (AddCardCallback) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called and the save
        // action appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment framework adds the
        // returned view itself.
        mView = inflater.inflate(R.layout.fragment_card, container, false);

        mView.findViewById(R.id.card_number_edit_text).setOnFocusChangeListener(this);
        mView.findViewById(R.id.card_expiry_month_date_edit_text).setOnFocusChangeListener(this);
        mView.findViewById(R.id.card_expiry_year_edit_text).setOnFocusChangeListener(this);
        mView.findViewById(R.id.card_verification_code_edit_text).setOnFocusChangeListener(this);
        mView.findViewById(R.id.card_name_edit_text).setOnFocusChangeListener(this);
        mView.findViewById(R.id.scan_card_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);

                // Manual entry inside card.io is turned off, and expiry and verification code are
                // required, so a completed scan can carry them back. fillCardDetailsFromScan still
                // checks each value before using it.
                scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
                scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, true);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);

                // Started from the fragment rather than the activity, so the result is delivered
                // to this fragment's onActivityResult.
                startActivityForResult(scanIntent, SCAN_CARD_REQUEST_CODE);
            }
        });
        return mView;
    }

    public void setCardCallback(AddCardCallback cardCallback) {
        mCardCallback = cardCallback;
    }

    /**
     * Copies each present value of a scan into its field and moves the cursor to the end of the
     * text. A null string or a zero month or year leaves that field as it was, so typed input is
     * not cleared by a partial scan.
     */
    private void fillCardDetailsFromScan(CreditCard creditCard) {
        if (creditCard.cardNumber != null) {
            EditText cardNumberEditText = this.mView.findViewById(R.id.card_number_edit_text);
            cardNumberEditText.setText(creditCard.cardNumber);
            cardNumberEditText.setSelection(creditCard.cardNumber.length());
        }
        if (creditCard.cvv != null) {
            EditText cardCvvEditText = this.mView.findViewById(R.id.card_verification_code_edit_text);
            cardCvvEditText.setText(creditCard.cvv);
            cardCvvEditText.setSelection(creditCard.cvv.length());
        }
        if (creditCard.expiryMonth != 0) {
            // Pads the month to two digits: a month of 3 becomes "03", which saveCard later parses
            // back to 3.
            String expiryMonth = String.format(Locale.getDefault(), "%02d", creditCard.expiryMonth);
            EditText cardExpiryMonthEditText = this.mView.findViewById(R.id.card_expiry_month_date_edit_text);
            cardExpiryMonthEditText.setText(expiryMonth);
            cardExpiryMonthEditText.setSelection(expiryMonth.length());
        }
        if (creditCard.expiryYear != 0) {
            // Years above 2000 are cut to two digits to match the range saveCard accepts: 2027
            // gives 27. A year of 2000 or less is written unchanged.
            int subtractYear = creditCard.expiryYear > 2000 ? 2000 : 0;
            String expiryYear = String.valueOf(creditCard.expiryYear - subtractYear);
            EditText cardExpiryYearEditText = this.mView.findViewById(R.id.card_expiry_year_edit_text);
            cardExpiryYearEditText.setText(expiryYear);
            cardExpiryYearEditText.setSelection(expiryYear.length());
        }
    }

    /**
     * Validates the fields in screen order and stops at the first failure with a dialog, so one
     * problem is reported per tap. Only when every check passes does it show progress and send the
     * request. The Retrofit callback handles both HTTP error responses and transport failures.
     */
    private void saveCard() {
        String cardNumber = ((EditText) mView.findViewById(R.id.card_number_edit_text)).getText().toString();
        if (cardNumber.isEmpty()) {
            showBasicDialog(getString(R.string.title_activity_add_card), "Please enter a proper card number", android.R.string.ok);
            return;
        }

        // When NumberUtils.toInt returns its default of 0, the range check below rejects it along
        // with any month outside 1 to 12.
        int expiryMonth = NumberUtils.toInt(((EditText) mView.findViewById(R.id.card_expiry_month_date_edit_text)).getText().toString(), 0);
        if (expiryMonth < 1 || expiryMonth > 12) {
            showBasicDialog(getString(R.string.title_activity_add_card), "Please enter a proper expiry month in MM format", android.R.string.ok);
            return;
        }
        int expiryYear = NumberUtils.toInt(((EditText) mView.findViewById(R.id.card_expiry_year_edit_text)).getText().toString(), 0);
        // Accepts only values from 18 through 100, the two-digit form that a scan also produces. A
        // four-digit entry such as 2027 fails this check.
        if (expiryYear < 18 || expiryYear > 100) {
            showBasicDialog(getString(R.string.title_activity_add_card), "Please enter a proper expiry year in YYYY format", android.R.string.ok);
            return;
        }
        String cvv = ((EditText) mView.findViewById(R.id.card_verification_code_edit_text)).getText().toString();
        if (cvv.isEmpty()) {
            showBasicDialog(getString(R.string.title_activity_add_card), "Please enter a proper verification code", android.R.string.ok);
            return;
        }
        String cardName = ((EditText) mView.findViewById(R.id.card_name_edit_text)).getText().toString();
        if (cardName.isEmpty()) {
            showBasicDialog(getString(R.string.title_activity_add_card), "Please enter the name as on the card", android.R.string.ok);
            return;
        }
        // The progress shown here is dismissed in both onResponse and onFailure.
        showProgress("", "Adding card");

        PaymentStore.addCardWithValues(cardNumber, expiryMonth, expiryYear, cvv, cardName, new Callback<UserCard>() {
            @Override
            public void onResponse(Call<UserCard> call, Response<UserCard> response) {

                // Dismissed before branching so that the progress closes on the error path as well
                // as on success.
                dismissProgress();

                // The card is written to the default Realm before the callback runs, so the
                // listener can read it from there.
                if (response.isSuccessful()) {
                    final UserCard userCard = response.body();

                    // A Realm instance is opened and closed around this one write, so it does not
                    // outlive the callback; copyToRealm stores a managed copy of the response
                    // body.
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    realm.copyToRealm(userCard);
                    realm.commitTransaction();
                    realm.close();

                    dismissProgress();

                    // The listener is optional; without one the card is still written to Realm.
                    if (mCardCallback != null) {
                        mCardCallback.onCardAdded();
                    }
                } else {
                    // This fallback message stays when there is no error body, when reading it
                    // fails, or when it lacks the error.message path, for example a body that is
                    // not JSON.
                    String error = "Please check your details and try again";
                    if (response.errorBody() != null) {
                        try {
                            // The body can be read only once, so the one read serves both uses.
                            String body = response.errorBody().string();
                            Log.i("JSON", "onResponse: " + body);
                            // Expects a body shaped like {"error":{"message":...}}. Any other
                            // shape throws JSONException and leaves the fallback in place.
                            error = new JSONObject(body).getJSONObject("error").getString("message");
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The response can arrive after the fragment has been removed. getString and
                    // the dialog need an attached fragment, so the message is dropped in that
                    // case.
                    if (isAdded())
                        showBasicDialog(getString(R.string.title_activity_add_card), error, android.R.string.ok);
                }
            }

            @Override
            public void onFailure(Call<UserCard> call, Throwable t) {
                // Reached when no HTTP response is obtained, for example on a network error. The
                // throwable's own message is shown to the user.
                t.printStackTrace();
                dismissProgress();
                if (isAdded())
                    showBasicDialog(getString(R.string.title_activity_add_card), t.getLocalizedMessage(), android.R.string.ok);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_card, menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save_card) {
            // Hides the keyboard before saveCard runs, so it is already closed when a dialog or
            // progress appears.
            CommonUtils.hideKeyboard(getActivity(), mView.findViewById(R.id.card_name_edit_text));
            saveCard();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            if (mCardCallback != null) {
                mCardCallback.onCancelled();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the simple class name, for use as an identifier such as a fragment tag.
     */
    public static String getName() {
        return CardFragment.class.getSimpleName();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

    }

    /**
     * Implemented by whoever hosts the form. onCardAdded runs after the card is stored in Realm,
     * and onCancelled runs when the up arrow is pressed.
     */
    public interface AddCardCallback {
        void onCardAdded();

        void onCancelled();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_CARD_REQUEST_CODE) {
            // No data or no result extra means nothing was scanned, so the fields are left
            // untouched.
            if (data == null || !data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                return;
            }

            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            if (scanResult != null) {
                fillCardDetailsFromScan(scanResult);
            }
        }
    }
}
