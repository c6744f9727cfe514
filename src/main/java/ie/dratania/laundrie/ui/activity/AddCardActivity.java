/*
 * Hosts CardFragment for entering a card and closes when the fragment reports back through
 * AddCardCallback, with RESULT_OK when a card was added and no result set on cancel. Scan results
 * delivered to the activity are passed on to that same fragment, which is found by the tag it was
 * added under.
 */
package ie.dratania.laundrie.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.ui.BaseActivity;
import ie.dratania.laundrie.ui.fragment.CardFragment;

/**
 * An activity to add debit/ creditcards to user's wallet
 */
public class AddCardActivity extends BaseActivity implements CardFragment.AddCardCallback {
  public static final int ADD_CARD_REQUEST_CODE = 77;
  private FragmentManager mFragmentManager;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_card);
    displayHomeAsUp();
    mFragmentManager = getSupportFragmentManager();
    // The fragment is added under CardFragment.getName() so onActivityResult can find it again by
    // that tag.
    mFragmentManager.beginTransaction()
        .replace(R.id.add_card_container, CardFragment.newInstance(this), CardFragment.getName())
        .commit();
  }

  @Override public void onCardAdded() {
    // Callers started for a result see RESULT_OK only on this path; the other exits leave the
    // default cancelled result.
    setResult(RESULT_OK);
    finish();
  }

  @Override public void onCancelled() {
    finish();
  }

  @Override public String getToolbarTitle() {
    return getString(R.string.title_activity_add_card);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar up arrow closes the activity rather than navigating to a parent.
    if(item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forward the card entry result to the card fragment
    if(requestCode == CardFragment.SCAN_CARD_REQUEST_CODE) {
      Fragment cardFragment = mFragmentManager.findFragmentByTag(CardFragment.getName());
      // Nothing is forwarded when no fragment is registered under that tag; other request codes
      // are handled only by the superclass call above.
      if(cardFragment != null) {
        cardFragment.onActivityResult(requestCode, resultCode, data);
      }
    }
  }
}
