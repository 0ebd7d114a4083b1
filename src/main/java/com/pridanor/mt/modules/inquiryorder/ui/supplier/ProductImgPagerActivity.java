/*
 * Shows full-size product drawings in a swipeable pager, with a title bar and a bottom panel
 * describing the product on screen. onCreate reads the product list and starting index from the
 * launching intent, turns each product into one image URL, and hands the URLs and a handler to the
 * pager adapter. Page changes reported by the adapter refresh the bottom panel through
 * changeDetailDesc. CODE_SHOW_DETAIL messages on the handler toggle both bars. The URL list and
 * the product list share indices, and both paths depend on that.
 */
package com.pridanor.mt.modules.inquiryorder.ui.supplier;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Product;
import com.pridanor.ua.common.component.imageviewer.origin.BasePagerAdapter;
import com.pridanor.ua.common.component.imageviewer.origin.ImageOriginPager;
import com.pridanor.ua.common.component.imageviewer.origin.ImageOriginPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductImgPagerActivity extends FragmentActivity {

    /**
     * Intent extra keys: the caller must put a Serializable List of Product under PRODUCT_DRAWINGS
     * and may put the start index under CURRENT_POSITION, which defaults to 0.
     */
    public static final String CURRENT_POSITION = "ProductImgPagerActivity.currentPosition";
    public static final String PRODUCT_DRAWINGS = "ProductImgPagerActivity.InquiryOrderProduct";
    /**
     * The only message what value the handler reacts to; it ignores every other value.
     */
    public static final int CODE_SHOW_DETAIL = 9999;
    private ImageOriginPager mPager;
    private RelativeLayout titleRl;
    private TextView backTv;
    private LinearLayout bottomLl;
    private TextView nameTv;
    private TextView numberTv;
    private TextView descTv;
    /**
     * Starts true, so the first CODE_SHOW_DETAIL message hides both panels and the next one shows
     * them again.
     */
    private boolean isShow = true;
    private List<String> urls;
    private List<Product> productList;
    private int imagePosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_inquiry_order_product_image_pager);
        mPager = (ImageOriginPager) findViewById(R.id.vp_product_image);
        titleRl = (RelativeLayout) findViewById(R.id.rl_product_img_title);
        backTv = (TextView) findViewById(R.id.tv_product_img_back);
        bottomLl = (LinearLayout) findViewById(R.id.ll_product_img_product_detail);
        nameTv = (TextView) findViewById(R.id.tv_product_img_product_name);
        numberTv = (TextView) findViewById(R.id.tv_product_img_product_number);
        descTv = (TextView) findViewById(R.id.tv_product_img_product_desc);

        urls = new ArrayList<String>();
        // The cast is unchecked, and the extra must be present because the loop below iterates it
        // directly.
        productList = (List<Product>) getIntent().getSerializableExtra(PRODUCT_DRAWINGS);
        imagePosition = getIntent().getIntExtra(CURRENT_POSITION, 0);
        // Adds exactly one entry per product, so a page index is also a product index. A product
        // with no drawings or an empty first URL gets null. For example, products A (first drawing
        // u1) and B (no drawings) give [u1, null]. Only the first drawing of each product is used.
        for (Product pro : productList) {
            if (pro.productDrawings != null && pro.productDrawings.length > 0 && !TextUtils.isEmpty(pro.productDrawings[0].drawingUrl)) {
                urls.add(pro.productDrawings[0].drawingUrl);
            } else {
                urls.add(null);
            }
        }

        ImageOriginPagerAdapter pagerAdapter = new ImageOriginPagerAdapter(this, urls, handler);
        pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int currentPosition) {
                // Stores the page index and refreshes the text, so productList must hold an entry
                // for every page index the adapter reports.
                ProductImgPagerActivity.this.imagePosition = currentPosition;
                changeDetailDesc(imagePosition);
            }
        });

        // Keeps three pages on each side of the current one alive, so swiping back and forth over
        // nearby drawings does not rebuild them.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(pagerAdapter);
        mPager.setCurrentItem(imagePosition);

        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The field initializer runs on the main thread while the activity is constructed, so the
     * handler delivers messages there. The annotation silences the lint warning about a non-static
     * Handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CODE_SHOW_DETAIL:
                // Flipping the field before applying it keeps isShow equal to the panels' state.
                // For example, true becomes false and both panels go GONE.
                isShow = !isShow;
                setDetailVisible(isShow);
                break;
            }
        }
    };

    /**
     * 改变子图标题对应的 商务项信息
     */
    private void changeDetailDesc(int position) {
        // Each null field becomes an empty string before it is formatted into its label resource.
        // productNumber is turned into text with String.valueOf, so 5 gives "5".
        String drawingName = productList.get(position).productName == null ? "" : productList.get(position).productName;
        nameTv.setText(getString(R.string.io_product_name, drawingName));
        String drawingNo = productList.get(position).productNumber == null ? "" : String.valueOf(productList.get(position).productNumber);
        numberTv.setText(getString(R.string.io_product_quantity, drawingNo));
        String desc = productList.get(position).des == null ? "" : productList.get(position).des;
        descTv.setText(getString(R.string.io_product_desc, desc));
    }

    /**
     * 控制界面是否显示
     */
    private void setDetailVisible(boolean isShow) {
        // GONE rather than INVISIBLE frees the bars' layout space while they are hidden.
        if (isShow) {
            titleRl.setVisibility(View.VISIBLE);
            bottomLl.setVisibility(View.VISIBLE);
        } else {
            titleRl.setVisibility(View.GONE);
            bottomLl.setVisibility(View.GONE);
        }
    }
}
