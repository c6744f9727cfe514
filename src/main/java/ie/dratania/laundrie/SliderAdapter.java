/*
 * Builds ViewPager pages from two parallel string lists. getCount sizes the pager by the
 * testimonials, instantiateItem inflates slider_item, fills both text views from the same position
 * and attaches the page, and destroyItem detaches it again.
 */
package ie.dratania.laundrie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Welcome screen pages, one testimonial and its author per page. Both lists are read by position.
 */
public class SliderAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<String> mTestimonials;
    private ArrayList<String> mAuthors;

    public SliderAdapter(Context context, ArrayList<String> testimonials, ArrayList<String> authors) {
        mContext = context;
        mTestimonials = testimonials;
        mAuthors = authors;
    }

    @Override
    public int getCount() {
        // Only the testimonials set the count, so the authors list must hold at least as many
        // entries, or get(position) throws for the later pages.
        return mTestimonials.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false so the page can be filled before the explicit addView below. Each
        // call inflates a fresh view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.slider_item, container, false);
        ((TextView) view.findViewById(R.id.slider_testimonial_text_view)).setText(mTestimonials.get(position));
        ((TextView) view.findViewById(R.id.slider_author_text_view)).setText(mAuthors.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
