/*
 * Shows a cash-out dialog in which the user picks one amount from radio buttons split over two
 * groups, then posts that amount to the server. The balance passed to the constructor bounds what
 * may be requested. The two groups are kept mutually exclusive in onCheckedChanged, and setText
 * turns the checked label into money_str. A click on the submit view checks the balance, the
 * server id and the chosen amount in that order before sending. Back and the close icon dismiss
 * the dialog and fire the static listener, which any caller of callback can use to reopen its own
 * screen.
 */
package com.evdalio.sdk.HBView.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.entity.ParamsGenerate;
import com.evdalio.sdk.http.OKHttpCallback;
import com.evdalio.sdk.http.OkHttp;
import com.evdalio.sdk.http.OkHttpParams;
import com.evdalio.sdk.logic.Constant;
import com.evdalio.sdk.master.OnStatusAccountLiener;
import com.evdalio.sdk.utils.ToastUtils;
import com.evdalio.sdk.utils.XResourceUtil;
import com.evdalio.sdk.view.BaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class Main_DialogTiXian extends BaseDialog implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup rg_first;
    private RadioGroup rg_second;
    private ImageView iv_back;
    private TextView yx_inte_ben;
    private TextView hiht_tv;
    protected Context mContext;
    /**
     * Sent as the "money" field. It stays "0", which is not sent, until a button whose label
     * matches a case in setText is checked.
     */
    private String money_str = "0";
    /**
     * Balance fixed at construction and never refreshed here; the minimum-balance check and the
     * selected-amount check both compare against it.
     */
    private double autoRemainMoney;
    /**
     * Static, so it is shared by every instance and each callback call replaces the previous
     * listener; it stays set after dismiss.
     */
    private static OnStatusAccountLiener snStatusAccountLiener;
    public Main_DialogTiXian(Context context,double autoRemainMoney) {
        super(context, 1.0f);
        this.mContext = context;
        this.autoRemainMoney = autoRemainMoney;
    }
    /**
     * Only read when the dialog is closed by back or the close icon, so it may be set just after
     * show().
     */
    public static void callback(OnStatusAccountLiener listener){
        snStatusAccountLiener = listener;
    }
    @Override
    protected void loadLayout() {
        setContentView("yx_dialog_duih");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Notifies the listener after dismissing so the caller can show itself again; a successful
        // submit does not notify it.
        dismiss();
        if (snStatusAccountLiener!=null){
            snStatusAccountLiener.succeed();
        }
    }

    @Override
    protected void findViewById() {
        rg_first = findViewById(XResourceUtil.getId(getContext(), "rg_first"));
        rg_second = findViewById(XResourceUtil.getId(getContext(), "rg_second"));
        iv_back = findViewById(XResourceUtil.getId(getContext(), "iv_back"));
        yx_inte_ben = findViewById(XResourceUtil.getId(getContext(), "yx_inte_ben"));
        hiht_tv = findViewById(XResourceUtil.getId(getContext(), "hiht_tv"));
    }

    @Override
    protected void setListener() {
        rg_first.setOnCheckedChangeListener(this);
        rg_second.setOnCheckedChangeListener(this);
        iv_back.setOnClickListener(this);
        yx_inte_ben.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The limits 3 and 5 are literals joined into the hint HTML; nothing in this class counts
        // or enforces them.
        hiht_tv.setText(Html.fromHtml("温馨提示：我们将在24小时内将您兑换的红包发放到您<font color='#FF0000'>绑定的微信</font>中，没有实名认证开通微信支付的用户将无法领取，每次兑换金额将不超过100元，每天不能超过" + 3 + "次,同个微信账号每日最多只可提现到账" + 5 + "次"));
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by resource name on every click, so the layout must define these
        // names.
        if (v.getId() == XResourceUtil.getId(getContext(), "iv_back")) {
            dismiss();
            if (snStatusAccountLiener!=null){
                snStatusAccountLiener.succeed();
            }
        } else if (v.getId() == XResourceUtil.getId(getContext(), "yx_inte_ben")) {
            String mSid = null;
            try {
                // If fetching the game data throws, mSid stays null and the next checks treat the
                // user as not in game.
                mSid = MasterAPI.getInstance().getGameData().getServerid();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This tests the balance passed to the constructor; the selected money_str is checked
            // after the server id. A balance under 2 shows this toast even when no server id is
            // set.
            if (autoRemainMoney < 2){
                ToastUtils.toastShort(mContext, "可提现金额必须大于等于2元");
                return;
            }
            if (mSid == null) {
                ToastUtils.toastShort(mContext, "请您先进入游戏里面，才可兑换金额!");
                return;
            }
            // Example with balance 7.5: choosing "10" gives 10 > 7.5 and shows the toast, while
            // choosing "5" passes; "0" means nothing has been chosen yet.
            if ("0".equals(money_str) || Double.parseDouble(money_str) > autoRemainMoney) {
                ToastUtils.toastShort(mContext, "请选择不超过可提现金额的兑换金额");
                return;
            }
            ParamsGenerate pg = new ParamsGenerate(mContext);
            pg.put("username", MasterAPI.getInstance().getUsername());
            pg.put("money", money_str);
            pg.put("json", "1");//返回json
            pg.put("game_id", MasterAPI.getInstance().getGameParams().getGameId());
            pg.put("_sid", mSid);
            OkHttpParams okParams = new OkHttpParams();
            // All request fields are packed by ParamsGenerate into a single "data" parameter for
            // the PAY_USER_CASH action.
            okParams.put("data", pg.getHttpParams(Constant.PAY_USER_CASH, 1));
            String url = pg.getPrefixURL(Constant.BASE_URL);
            OkHttp.getInstance(mContext).post(url, okParams, true, new OKHttpCallback() {
                @Override
                public void onSuccess(String fromPost, Object objJSON) {
                    try {
                        JSONObject jsonObject = new JSONObject(fromPost);
                        // Either status shows the server's msg and dismisses; if the body is not
                        // JSON or lacks a field, the exception is only printed and the dialog
                        // stays open with no toast.
                        if(jsonObject.getString("status").equals("0")){
                            String logmessage = jsonObject.getString("msg");
                            ToastUtils.toastShort(mContext, "" + logmessage);
                            dismiss();

                        }else {
                            String logmessage = jsonObject.getString("msg");
                            ToastUtils.toastShort(mContext, "" + logmessage);
                            dismiss();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // On failure the dialog stays open and the error is shown.
                @Override
                public void onFailure(Exception e) {
                    ToastUtils.toastShort(mContext, "兑换失败: " + e.getMessage());
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Clearing the other group fires this listener again with -1; returning on ids ≤ 0 stops
        // that from recursing or resetting money_str.
        if (group == null || checkedId <= 0) {
            return;
        }
        // Clearing the other group leaves at most one button checked across both groups.
        if (group == rg_first) {
            rg_second.clearCheck();
        } else if (group == rg_second) {
            rg_first.clearCheck();
        }
        group.check(checkedId);
        setText(group);
    }

    /**
     * Looks the checked button up in the dialog's views and maps its label to an amount, e.g.
     * "50元" gives "50"; a label matching no case leaves money_str at its previous value.
     */
    private void setText(RadioGroup group) {
        int checkedId = group.getCheckedRadioButtonId();
        RadioButton radioButton = findViewById(checkedId);
        String text = radioButton.getText().toString();
        switch (text) {
            case "2元":
                money_str = "2";
                break;
            case "5元":
                money_str = "5";
                break;
            case "10元":
                money_str = "10";
                break;
            case "50元":
                money_str = "50";
                break;
            case "100元":
                money_str = "100";
                break;
        }
    }
}
