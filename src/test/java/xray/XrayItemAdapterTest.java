/*
 * Renders one product card through XrayItemAdapter in a Robolectric activity and reads back the
 * texts of the views tagged Price and Discount, to check how price, price text and discount are
 * shown.
 */
package xray;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XrayItemAdapterTest {

    private static PrismAdModel product(double price, String priceText, int discount) {
        return new PrismAdModel("p", "a", "T", price, priceText, discount, null, null, "Buy", null, null,
                Collections.emptyList(), Collections.emptyList());
    }

    /** Price and discount texts of one card (container: the card layout, null or 0 for the default one). */
    private static String[] bind(PrismAdModel item, Integer container) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XrayItemAdapter adapter = new XrayItemAdapter(List.of(item), activity, container, null, null, (m, p) -> { }, 100, 80, false);
        FrameLayout parent = new FrameLayout(activity);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        TextView price = holder.itemView.findViewWithTag("Price");
        TextView discount = holder.itemView.findViewWithTag("Discount");
        // Visibility 0 is View.VISIBLE; a hidden discount is returned as "-" so the tests can tell
        // hidden from empty.
        return new String[]{price.getText().toString(), discount.getVisibility() == 0 ? discount.getText().toString() : "-"};
    }

    @Test
    public void priceShowsTwoDecimalsOnlyWhenItHasThemAndTheDiscountStrikesThePriceBefore() {
        // 499.99 keeps its decimals, and a 20% discount shows the price text 999 with "(20% Off)";
        // 499.0 drops .0 and a zero discount hides the view; 499.5 is padded to 499.50.
        assertEquals("₹499.99|999 (20% Off)", String.join("|", bind(product(499.99, "999", 20), 0)));
        assertEquals("₹499|-", String.join("|", bind(product(499.0, "499", 0), 0)));
        assertEquals("₹499.50|-", String.join("|", bind(product(499.5, "499.50", 0), 0)));
        // no price paid: the price text is shown instead
        assertEquals("₹349.50|", String.join("|", bind(product(0, "349.50", 30), 0)));
        // The price text is padded too, 349.5 becoming 349.50, and the discount view stays visible
        // but empty although the discount is 30.
        assertEquals("₹349.50|", String.join("|", bind(product(0, "349.5", 30), 0)));
    }

    @Test
    public void aNullItemContainerTakesTheDefaultCard() {
        assertEquals("₹499.99|999 (20% Off)", String.join("|", bind(product(499.99, "999", 20), null)));
    }
}
