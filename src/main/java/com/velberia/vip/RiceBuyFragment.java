/*
 * Lets the user pick a rice amount to buy, either from a grid of six preset amounts or by typing a
 * custom amount with at most two decimals, and then starts payment for it. Both inputs feed
 * setPrice, the single writer of price, which refreshes the total line and enables the purchase
 * button only above zero. Choosing a grid card clears the custom field, and focusing the custom
 * field clears the grid selection, so only one source is active at a time. The purchase button
 * sends the user to login or opens the pay dialog with the current price.
 */
package com.velberia.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog3.VipPayDialogFragment;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.integral.ui.IntegralBaseFragment;
import com.velberia.wpsaccount.account.AccountManager2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RiceBuyFragment extends IntegralBaseFragment {

  private Button mPurchaseBtn;
  /**
   * Current amount; it is always written through setPrice so the total text and button stay in
   * step.
   */
  private float price = 0;
  private TextView priceText;

  public RiceBuyFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.wps_rice_buy_layout, null);
    // ADJUST_RESIZE shrinks the window when the keyboard opens, so the custom field and button
    // stay visible.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    final RiceAdapter adapter = new RiceAdapter(createPriceItems());
    final GridView riceGrid = (GridView) view.findViewById(R.id.rice_grid_view);
    final EditText customPrice = (EditText) view.findViewById(R.id.rice_custom_price);
    riceGrid.setAdapter(adapter);
    riceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing the text first runs afterTextChanged, which calls setPrice(0); select then sets
        // the card amount, so this order leaves the card price in place. Moving focus to the grid
        // makes the custom field lose focus, which hides the keyboard and restores its idle tint.
        customPrice.setText("");
        adapter.select(position);
        riceGrid.requestFocus();
      }
    });

    // Numeric keypad that also allows a decimal point.
    customPrice.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);

    // mutate gives this field its own drawable copy, so the tint does not spread to other views
    // sharing the same background.
    customPrice.getBackground().mutate().setColorFilter(getResources().getColor(R.color.rice_no_focus_text_color), PorterDuff.Mode.SRC_ATOP);

    // Runs on every edit before it is applied: returning null keeps the input, and a string
    // replaces it. It is followed by a cap of six characters.
    customPrice.setFilters(new InputFilter[]{new InputFilter() {

      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {


        // A point typed at position 0 becomes "0.", so the field never starts with a bare point.
        if (source.equals(".") && dstart == 0) {

          return "0.";

        }
        // Rejects a third decimal. In "12.34" the point is at index 2 and ".34" has length 3, so
        // an insertion after the point (longer than what it replaces) returns an empty string.
        // Edits before the point still pass.
        if (dest.toString().contains(".")) {

          int index = dest.toString().indexOf(".");

          int mlength = dest.toString().substring(index).length();

          if (end - start > dend - dstart && mlength == 3 && dstart > index) {

            return "";

          }
        }
        return null;
      }
    }, new InputFilter.LengthFilter(6)});


    // Gaining focus clears the grid selection and price through select(-1), tints the field active
    // and logs an event. Losing focus hides the keyboard and restores the idle tint.
    customPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          adapter.select(-1);
          customPrice.getBackground().mutate().setColorFilter(getResources().getColor(R.color.rice_focus_text_color), PorterDuff.Mode.SRC_ATOP);

          MailStatistics.logEvent("WPSMAIL_INTEGRAL_21");
        } else {
          InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(customPrice.getWindowToken(), 0);
          customPrice.getBackground().mutate().setColorFilter(getResources().getColor(R.color.rice_no_focus_text_color), PorterDuff.Mode.SRC_ATOP);
        }
      }
    });
    customPrice.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        String temp = s.toString();
        // Drops a leading zero unless a point follows: "05" becomes "5", while "0.5" is kept.
        // setText here runs the watchers again on the new text.
        if (temp.startsWith("0") && temp.length() >= 2 && temp.charAt(1) != '.') {
          if (temp.length() > 0) {
            customPrice.setText(temp.substring(1));
          } else {
            customPrice.setText("");
          }
        }
        // Second guard for more than two decimals: "1.234" is cut to "1.23" and the cursor is
        // moved to the end.
        if (temp.contains(".")) {
          int index = temp.indexOf(".");
          if (temp.substring(index).length() > 3) {
            customPrice.setText(temp.substring(0, index + 3));
            customPrice.setSelection(customPrice.getText().length());
          }
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Reads the field rather than s, since onTextChanged may have replaced the text.
        Editable editable = customPrice.getText();
        if (!TextUtils.isEmpty(editable)) {
          StringBuilder builder = new StringBuilder();
          // Pads a leading or trailing point with 0, so ".5" parses as "0.5" and "3." as "3.0"; an
          // empty field sets the price to 0.
          if (editable.charAt(0) == '.') {
            builder.append('0');
          }
          builder.append(editable.toString());
          if (editable.charAt(editable.length() - 1) == '.') {
            builder.append('0');
          }

          setPrice(Float.parseFloat(builder.toString()));
        } else {
          setPrice(0);
        }

      }
    });
    priceText = (TextView) view.findViewById(R.id.price_of_rice);
    // Filled directly because setPrice also touches mPurchaseBtn, which is looked up only further
    // down; the setPrice(0) at the end then sets the initial disabled state.
    priceText.setText(buildPriceText(getPrice()));


    TextView agreentText = (TextView) view.findViewById(R.id.rice_buy_agrement);
    agreentText.setText(buildAgreementText());
    agreentText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        VipWebFragment.showInActivity(getActivity(), R.id.integral_fragment_content);
        MailStatistics.logEvent("WPSMAIL_INTEGRAL_22");
      }
    });
    mPurchaseBtn = (Button) view.findViewById(R.id.goto_purchase);
    mPurchaseBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without a login the user goes to the login screen instead of paying.
        if (!AccountManager2.getInstance().isLoggedIn()) {
          CloudFileHelper.startLoginActivity(getActivity());
        } else {
          // Uses the price at click time; the button is enabled only while it is above zero.
          VipBuyBean vipBuyBean = VipLauncher.createRiceEvent(getPrice());
          String[] reportEvents = new String[]{"WPSMAIL_INTEGRAL_23", "WPSMAIL_INTEGRAL_24", "WPSMAIL_INTEGRAL_25"};

          VipPayDialogFragment.show2(getActivity(),
                                     vipBuyBean, reportEvents);
        }
      }
    });

    setPrice(0);
    return view;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only this exact request and result code pair leaves the screen, through the activity's back
    // handling; other results are ignored.
    if (requestCode == 606 && (703 == resultCode)) {
      Activity activity = getActivity();
      if (activity != null) {
        activity.onBackPressed();
      }
    }
  }

  /**
   * Refreshes the total text and toggles the purchase button: white and enabled above 0, otherwise
   * translucent white (alpha 0x40) and disabled. It needs priceText and mPurchaseBtn, so it must
   * not run before onCreateView has found them.
   */
  private void setPrice(float price) {
    this.price = price;
    priceText.setText(buildPriceText(getPrice()));
    if (this.price > 0) {
      mPurchaseBtn.setTextColor(Color.WHITE);
      mPurchaseBtn.setEnabled(true);
    } else {
      mPurchaseBtn.setTextColor(0x40ffffff);
      mPurchaseBtn.setEnabled(false);
    }
  }

  private float getPrice() {
    return price;
  }

  private List<RicePriceItem> createPriceItems() {
    List<RicePriceItem> priceItems = new ArrayList<>();
    // Six preset amounts. Their order must match reportList in RiceAdapter, which select indexes
    // by position.
    int[] priceItemData = {5, 10, 30, 50, 100, 200};
    for (int i = 0; i < priceItemData.length; i++) {
      RicePriceItem item = new RicePriceItem();
      item.amount = priceItemData[i];
      item.description = " price: " + priceItemData[i];
      priceItems.add(item);
    }
    return priceItems;
  }

  class RiceAdapter extends BaseAdapter {


    /**
     * One event name per grid position, logged by select.
     */
    private String[] reportList = new String[]{
        "WPSMAIL_INTEGRAL_1B",
        "WPSMAIL_INTEGRAL_1C",
        "WPSMAIL_INTEGRAL_1D",
        "WPSMAIL_INTEGRAL_1E",
        "WPSMAIL_INTEGRAL_1F",
        "WPSMAIL_INTEGRAL_20"
    };

    private final List<RicePriceItem> data = new ArrayList<RicePriceItem>();

    /**
     * Position of the highlighted card, or -1 for none.
     */
    private int selectedItem = -1;

    public RiceAdapter(List<RicePriceItem> items) {
      data.clear();
      data.addAll(items);
    }

    @Override
    public int getCount() {
      return data.size();
    }

    @Override
    public Object getItem(int position) {
      return data.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      ViewHolder holder = null;
      // Reuses recycled views through the tag holder. Background and text are set on every call,
      // since a recycled view may carry another card's state.
      if (null == view) {
        holder = new ViewHolder();
        view = LayoutInflater.from(getActivity()).inflate(R.layout.rice_view_item, null);
        holder.unitPrice = ((TextView) view.findViewById(R.id.unit_price));
        holder.unitDescription = ((TextView) view.findViewById(R.id.unit_descript));
        view.setTag(holder);
      } else {
        holder = (ViewHolder) view.getTag();
      }
      RicePriceItem item = data.get(position);
      final int amout = item.amount;
      if (position == selectedItem) {
        view.setBackgroundResource(R.drawable.rice_card_selected);
        bindSelected(holder, amout);
      } else {
        view.setBackgroundResource(R.drawable.rice_card_default);
        bindDefault(holder, amout);
      }
      return view;
    }

    /**
     * A negative position clears the highlight and sets the price to 0 without logging. Otherwise
     * the card's amount becomes the price and its event is logged. notifyDataSetChanged redraws
     * every card so the old highlight goes away.
     */
    public void select(int position) {
      selectedItem = position;
      if (position < 0) {
        RiceBuyFragment.this.setPrice(0);
      } else {
        RiceBuyFragment.this.setPrice(((RicePriceItem) getItem(position)).amount);
        MailStatistics.logEvent(reportList[position]);
      }
      notifyDataSetChanged();
    }

    /**
     * The title is the amount formatted into rice_buy_unit_title, with its last character at 14dp
     * and the rest at 20dp. The content is formatted with the amount and the amount times 100, for
     * example 30 and 3000, at 12dp.
     */
    private void bindDefault(ViewHolder holder, int amout) {
      String label = String.format(RiceBuyFragment.this.getResources().getString(R.string.rice_buy_unit_title), amout);
      SpannableString sp = new SpannableString(label);
      sp.setSpan(new ForegroundColorSpan(RiceBuyFragment.this.getResources().getColor(R.color.rice_focus_text_color)), 0, sp.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      sp.setSpan(new AbsoluteSizeSpan(ToastUtils.dipToPx(RiceBuyFragment.this.getActivity(), 20f)), 0, sp.length() - 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      sp.setSpan(new AbsoluteSizeSpan(ToastUtils.dipToPx(RiceBuyFragment.this.getActivity(), 14f)), sp.length() - 1, sp.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      holder.unitPrice.setText(sp);
      String label1 = String.format(RiceBuyFragment.this.getResources().getString(R.string.rice_buy_unit_content), amout, amout * 100);
      SpannableString sp1 = new SpannableString(label1);
      sp1.setSpan(new ForegroundColorSpan(RiceBuyFragment.this.getResources().getColor(R.color.rice_focus_text_color)), 0, sp1.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      sp1.setSpan(new AbsoluteSizeSpan(ToastUtils.dipToPx(RiceBuyFragment.this.getActivity(), 12f)), 0, sp1.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      holder.unitDescription.setText(sp1);
    }

    /**
     * Same layout as bindDefault; only the text color differs, here white.
     */
    private void bindSelected(ViewHolder holder, int amout) {
      String label = String.format(RiceBuyFragment.this.getResources().getString(R.string.rice_buy_unit_title), amout);
      SpannableString sp = new SpannableString(label);
      sp.setSpan(new ForegroundColorSpan(RiceBuyFragment.this.getResources().getColor(R.color.just_and_only_white)), 0, sp.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      sp.setSpan(new AbsoluteSizeSpan(ToastUtils.dipToPx(RiceBuyFragment.this.getActivity(), 20f)), 0, sp.length() - 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      sp.setSpan(new AbsoluteSizeSpan(ToastUtils.dipToPx(RiceBuyFragment.this.getActivity(), 14f)), sp.length() - 1, sp.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      holder.unitPrice.setText(sp);
      String label1 = String.format(RiceBuyFragment.this.getResources().getString(R.string.rice_buy_unit_content), amout, amout * 100);
      SpannableString sp1 = new SpannableString(label1);
      sp1.setSpan(new ForegroundColorSpan(RiceBuyFragment.this.getResources().getColor(R.color.just_and_only_white)), 0, sp1.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      sp1.setSpan(new AbsoluteSizeSpan(ToastUtils.dipToPx(RiceBuyFragment.this.getActivity(), 12f)), 0, sp1.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      holder.unitDescription.setText(sp1);
    }
  }

  public static class ViewHolder {
    public TextView unitPrice;
    public TextView unitDescription;
  }

  class RicePriceItem {
    int amount;
    String description;
  }

  /**
   * Returns an empty text when the fragment is not attached, since every segment needs resources.
   */
  private Spannable buildPriceText(float price) {
    SpannableStringBuilder sb = new SpannableStringBuilder();
    if (isAdded()) {
      //第一段
      SpannableString wpsAccount = new SpannableString(getResources().getString(R.string.rice_buy_total_amount));
      wpsAccount.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rice_guide_content_gray)), 0, wpsAccount.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      wpsAccount.setSpan(new AbsoluteSizeSpan(ToastUtils.dipToPx(getActivity(), 12f)), 0, wpsAccount.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      sb.append(wpsAccount);
      //第二段
      BigDecimal decimal = new BigDecimal(String.valueOf(price));
      int final_price = decimal.multiply(new BigDecimal(100)).toBigInteger().intValue();
      SpannableString yuanAmount = new SpannableString(final_price + "");
      yuanAmount.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rice_price_highlight)), 0, yuanAmount.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      yuanAmount.setSpan(new AbsoluteSizeSpan(ToastUtils.dipToPx(getActivity(), 18f)), 0, yuanAmount.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      sb.append(yuanAmount);
      //第三段
      SpannableString riceTail = new SpannableString(getResources().getString(R.string.wps_setting_wealth_title));
      riceTail.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rice_guide_content_gray)), 0, riceTail.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      riceTail.setSpan(new AbsoluteSizeSpan(ToastUtils.dipToPx(getActivity(), 18f)), 0, riceTail.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      sb.append(riceTail);
    }
    return sb;
  }

  /**
   * The accept phrase is drawn in content_color, followed by the agreement title underlined in
   * special_hint_color. The whole view opens the agreement page when clicked.
   */
  private Spannable buildAgreementText() {
    String agreen = getResources().getString(R.string.rice_protocol_agree_and_accept);
    String betl = getResources().getString(R.string.vip_member_agreement);
    int color1 = getResources().getColor(R.color.content_color);
    int color2 = getResources().getColor(R.color.special_hint_color);
    SpannableStringBuilder sb = new SpannableStringBuilder(agreen + betl);
    sb.setSpan(new ForegroundColorSpan(color1), 0, agreen.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
    sb.setSpan(new UnderlineSpan(), agreen.length(), sb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
    sb.setSpan(new ForegroundColorSpan(color2), agreen.length(), sb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
    return sb;
  }

}
