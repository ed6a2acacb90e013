package com.alritra.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.view.AlriTraCardPayDialog;
import com.alritra.gamesdk.dialog.view.AlriTraLoadingDialog;
import com.alritra.gamesdk.dialog.view.AlriTraLoginConfirmDialog;
import com.alritra.gamesdk.dialog.view.AlriTraOneBtnDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayExchangeDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayFailedDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPaySuccessDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayTypeDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayWaitingDialog;
import com.alritra.gamesdk.dialog.view.AlriTraProtocolDialog;
import com.alritra.gamesdk.dialog.view.AlriTraSMSPayDialog;
import com.alritra.gamesdk.dialog.view.AlriTraTwoBtnDialog;
import com.alritra.gamesdk.dialog.view.AlritraWarningDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.ui.PayUIManager;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * This is a factory class that provide some normal dialog for user <br/>
 * 本类提供一些常用的SDK对话框
 */
public class DialogFactory {

    /**
     * Resolved once, when the class is first loaded, from whatever activity SDKWrapper holds at
     * that moment. Every dialog built here shares this theme id, so the wrapper must already have
     * an activity before any factory method is first touched.
     */
    private static int styleId = ResourceUtil.getStyleId(
            SDKWrapper.getInstance().getAct(), "sdk_dialog_style");

    /**
     * Create a loading dialog<br/>
     * 创建一个Loading对话框
     * 
     * @return a dialog instance
     */
    public static Dialog loading() {
        // Uses the activity held by SDKWrapper, with no tip and no icon, and the dialog can be
        // cancelled. All the loading overloads funnel into the four-argument version, so each of
        // them also shows the dialog at once.
        return loading(SDKWrapper.getInstance().getAct(), null, null, true);
    }

    /**
     * Create a loading dialog<br/>
     * 创建一个Loading对话框
     * 
     * @param context
     *            Context instance
     * @param tip
     *            Text On the loading dialog
     * @return a dialog instance
     */
    public static Dialog loading(Context context, String tip) {
        // No icon, and the dialog can be cancelled.
        return loading(context, tip, null, true);
    }
    /**
     * Create a loading dialog<br/>
     * 创建一个Loading对话框
     * 
     * @param tip
     *            Text On the loading dialog
     * @return a dialog instance
     */
    public static Dialog loading(String tip) {
        // Same as loading(Context, String), but with the wrapper's activity as context.
        return loading(SDKWrapper.getInstance().getAct(), tip, null, true);
    }

    /**
     * Create a loading dialog<br/>
     * 创建一个Loading对话框
     * 
     * @param context
     *            Context instance
     * @return a dialog instance
     */
    public static Dialog loading(Context context) {
        // No tip, no icon, and the dialog can be cancelled.
        return loading(context, null, null, true);
    }

    /**
     * Create a loading dialog and show it<br/>
     * 创建一个Loading对话框
     * 
     * @param context
     *            Context instance
     * @param tip
     *            Text On the loading dialog
     * @param icon
     *            icon of the loading view
     * @param autoDismiss
     *            when true, dismisses the dialog one minute after it is shown
     * @return Dialog instance
     */
    public static Dialog loading(Context context, String tip, Drawable icon,
            boolean autoDismiss) {
        // Builds the dialog and shows it before returning, so callers only keep the reference in
        // order to dismiss it later.
        AlriTraLoadingDialog dialog = new AlriTraLoadingDialog(context, tip, icon,
                autoDismiss, styleId);
        dialog.show();
        return dialog;
    }
    

    /**
     * Create a dialog with one button and show it<br/>
     * 创建一个SDK通用弹出对话框<br/><br/>
     * 提供指定提示的对话框<br/>
     * 
     * @param message
     *            The warning message
     * @param one
     *            an One instance
     * @return Dialog instance
     */
    public static Dialog createOneButtonDialog(String message, SDKDialog.One one) {
        // Goes through the wrapper's activity; title and button text stay null, so the dialog
        // class picks its own defaults.
        return createOneButtonDialog(SDKWrapper.getInstance().getAct(), message, one);
    }

    /**
     * Create a dialog with one button and show it<br/>
     * 创建一个SDK通用弹出对话框<br/><br/>
     * 提供指定提示的对话框<br/>
     * 
     * @param context
     *            The caller's context
     * @param message
     *            The warning message
     * @param one
     *            an One instance
     * @return Dialog instance
     */
    public static Dialog createOneButtonDialog(Context context, String message,
            SDKDialog.One one) {
        // A null title and a null button text are passed on for AlriTraOneBtnDialog to deal with.
        return createOneButtonDialog(context, null, message, null, one);
    }

    /**
     * Create a dialog with one button and show it<br/>
     * 创建一个SDK通用弹出对话框<br/><br/>
     * 提供指定标题、提示的对话框
     * 
     * @param context
     *            The caller's context
     * @param title
     *            The warning title
     * @param message
     *            The warning message
     * @param one
     *            an One instance
     * @return Dialog instance
     */
    public static Dialog createOneButtonDialog(Context context, String title,
            String message, SDKDialog.One one) {
        // Only the button text is left null here.
        return createOneButtonDialog(context, title, message, null, one);
    }

    /**
     * Create a dialog with one button and show it<br/>
     * 创建一个SDK通用弹出对话框<br/><br/>
     * 提供指定标题、按钮文案、提示的对话框
     * 
     * @param context
     *            The caller's context
     * @param title
     *            The warning title
     * @param message
     *            The warning message
     * @param positiveButton
     *            The positive button text
     * @param one
     *            an One instance
     * @return Dialog instance
     */
    public static Dialog createOneButtonDialog(Context context, String title,
            String message, String positiveButton, SDKDialog.One one) {
        // The listener is attached before show(), so a click can never land while no listener is
        // set.
        AlriTraOneBtnDialog dialog = new AlriTraOneBtnDialog(context, title,
                message, positiveButton, styleId);
        dialog.setListener(one);
        dialog.show();
        return dialog;
    }


    /**
     * Create a dialog of warning and show it<br/>
     * 创建一个SDK警告框<br/><br/>
     * 提供指定提示的对话框<br/>
     * 
     * @param context
     *            The caller's context
     * @param message
     *            The warning message
     * @param one
     *            an One instance
     * @return Dialog instance
     */
    public static Dialog createWarningDialog(Context context,
            String message, SDKDialog.One one) {
        // Unlike the other builders, this one has no overload that takes a title or button text;
        // the context must be given by the caller.
        AlritraWarningDialog dialog = new AlritraWarningDialog(context,
                message, styleId);
        dialog.setListener(one);
        dialog.show();
        return dialog;
    }

    /**
     * Create a dialog with two buttons and show it<br/>
     * 创建一个SDK通用弹出对话框<br/><br/>
     * 提供指定提示的对话框<br/>
     * 
     * @param message
     *            The warning message
     * @param two
     *            an Two instance
     * @return Dialog instance
     */
    public static Dialog createTwoButtonsDialog(String message, SDKDialog.Two two) {
        // Both button texts and the title are passed on as null.
        return createTwoButtonsDialog(SDKWrapper.getInstance().getAct(), message, two);
    }
    /**
     * Create a dialog with two buttons and show it<br/>
     * 创建一个SDK通用弹出对话框<br/><br/>
     * 提供指定提示的对话框<br/>
     * 
     * @param context
     *            The caller's context
     * @param message
     *            The warning message
     * @param two
     *            an Two instance
     * @return Dialog instance
     */
    public static Dialog createTwoButtonsDialog(Context context, String message, SDKDialog.Two two) {
        // Title and both button texts are null.
        return createTwoButtonsDialog(context, null, message, null, null, two);
    }

    /**
     * Create a dialog with two buttons and show it<br/>
     * 创建一个SDK通用弹出对话框<br/><br/>
     * 提供指定标题、提示的对话框<br/>
     * 
     * @param context
     *            The caller's context
     * @param title
     *            The warning title
     * @param message
     *            The warning message
     * @param two
     *            an Two instance
     * @return Dialog instance
     */
    public static Dialog createTwoButtonsDialog(Context context, String title,
            String message, SDKDialog.Two two) {
        // Both button texts are null.
        return createTwoButtonsDialog(context, title, message, null, null, two);
    }

    /**
     * Create a dialog with two buttons and show it<br/>
     * 创建一个SDK通用弹出对话框<br/><br/>
     * 提供指定标题、按钮文案、提示的对话框
     * 
     * @param context
     *            The caller's context
     * @param title
     *            The warning title
     * @param message
     *            The warning message
     * @param positiveButton
     *            The positive button text
     * @param negativeButton
     *            The negative button text
     * @param two
     *            an Two instance
     * @return Dialog instance
     */
    public static Dialog createTwoButtonsDialog(Context context, String title,
            String message, String positiveButton, String negativeButton,
            SDKDialog.Two two) {
        // As with the one-button dialog, the listener is set before show().
        AlriTraTwoBtnDialog dialog = new AlriTraTwoBtnDialog(context, title,
                message, positiveButton, negativeButton, styleId);
        dialog.setListener(two);
        dialog.show();
        return dialog;
    }
    

    /**
     * Create a pay waiting dialog and show it<br/>
     * 创建一个支付等待框
     * 
     * @param productInfo
     *            product to pay
     * @param base
     *            an Base instance
     * @return Dialog instance
     */
    public static Dialog createPayWaitingDialog(ProductInfo productInfo, SDKDialog.Base base) {
        // Both title and tip are null.
        return createPayWaitingDialog(productInfo, null, null, base);
    }

    /**
     * Create a pay waiting dialog and show it<br/>
     * 创建一个支付等待框
     * 
     * @param productInfo
     *            product to pay
     * @param tip
     *            dialog's content
     * @param base
     *            an Base instance
     * @return Dialog instance
     */
    public static Dialog createPayWaitingDialog(ProductInfo productInfo, String tip,
            SDKDialog.Base base) {
        // The title is null.
        return createPayWaitingDialog(productInfo, null, tip, base);
    }

    /**
     * Create a pay waiting dialog and show it<br/>
     * 创建一个支付等待框
     * 
     * @param productInfo
     *            product to pay
     * @param title
     *            dialog's title
     * @param tip
     *            dialog's content
     * @param base
     *            an Base instance
     * @return Dialog instance
     */
    public static Dialog createPayWaitingDialog(ProductInfo productInfo,
            String title, String tip, SDKDialog.Base base) {
        // The new pay UI gets the first try. If it is not supported, or it returns null, the older
        // AlriTraPayWaitingDialog is built instead, so the dialog is never null when show() is
        // reached.
        Dialog dialog = null;
        if(PayUIManager.getInstance().supportNewPayUI()) {
            // The base listener is not handed to this path, so callbacks reach base only when the
            // fallback dialog below is the one in use.
            dialog = PayUIManager.getInstance().createPayWaitingDialog(SDKWrapper.getInstance().getAct(),
                                                                       productInfo, title, tip, styleId);
        }
        if(dialog == null) {
            // The fallback always uses the wrapper's activity, never a context from the caller.
            AlriTraPayWaitingDialog payWaitingDialog = new AlriTraPayWaitingDialog(SDKWrapper.getInstance().getAct(),
                                                       productInfo, title, tip, styleId);
            payWaitingDialog.setListener(base);
            dialog = payWaitingDialog;
        }
        dialog.show();
        return dialog;
    }


    /**
     * Create a pay failed dialog and show it<br/>
     * 创建一个支付失败框
     * 
     * @param payData
     *            product to pay
     * @param content
     *            dialog's content
     * @param fail
     *            an Fail instance
     * @return Dialog instance
     */
    public static Dialog createPayFailDialog(PayEventData.PayData payData,
            String content, SDKDialog.Fail fail) {
        // The title is null, and the dialog can be cancelled.
        return createPayFailDialog(payData, null, content, fail);
    }

    /**
     * Create a pay failed dialog and show it<br/>
     * 创建一个支付失败框
     * 
     * @param payData
     *            product to pay
     * @param title
     *            dialog's title
     * @param content
     *            dialog's content
     * @param fail
     *            an Fail instance
     * @return Dialog instance
     */
    public static Dialog createPayFailDialog(PayEventData.PayData payData, String title,
            String content, SDKDialog.Fail fail) {
        // The dialog can be cancelled by default; pass false through the five-argument overload to
        // block dismissal.
        return createPayFailDialog(payData, title, content, true, fail);
    }

    /**
     * Create a pay failed dialog and show it<br/>
     * 创建一个支付失败框
     * 
     * @param payData
     *            product to pay
     * @param title
     *            dialog's title
     * @param content
     *            dialog's content
     * @param cancelable
     *            is cancelable
     * @param fail
     *            an Fail instance
     * @return Dialog instance
     */
    public static Dialog createPayFailDialog(PayEventData.PayData payData, String title,
            String content, boolean cancelable, SDKDialog.Fail fail) {
        // Built on the wrapper's activity, like the other pay dialogs.
        AlriTraPayFailedDialog dialog = new AlriTraPayFailedDialog(SDKWrapper.getInstance().getAct(),
                payData, title, content, cancelable, styleId);
        dialog.setListener(fail);
        dialog.show();
        return dialog;
    }


    /**
     * Create a pay type dialog and show it<br/>
     * 创建支付方式选择框
     * 
     * @param payData
     *            product to pay
     * @param more
     *            an More instance
     * @return Dialog instance
     */
    public static AlriTraPayTypeDialog createPayTypesDialog(PayEventData.PayData payData,
            SDKDialog.More more) {
        // Returns the concrete type, not Dialog, so callers can reach methods that exist only on
        // the pay-type dialog.
        AlriTraPayTypeDialog dialog = new AlriTraPayTypeDialog(SDKWrapper.getInstance().getAct(),
                payData, styleId);
        dialog.setListener(more);
        dialog.show();
        return dialog;
    }


    /**
     * Create a card pay dialog and show it<br/>
     * 创建点卡支付框
     * 
     * @param payData
     *            product to pay
     * @param card
     *            an Card instance
     * @return Dialog instance
     */
    public static Dialog createCardPayDialog(PayEventData.PayData payData,
            SDKDialog.Card card) {
        // payData must not be null, because the constructor reads payData.productInfo straight
        // away.
        AlriTraCardPayDialog dialog = new AlriTraCardPayDialog(SDKWrapper.getInstance()
                                             .getAct(), payData,styleId);
        dialog.setListener(card);
        dialog.show();
        return dialog;
    }

    /**
     * Create a sms pay dialog and show it<br/>
     * 创建网游短信支付框
     * 
     * @param payData
     *            product to pay
     * @param sms
     *            an SMS instance
     * @return Dialog instance
     */
    public static Dialog createSMSPayDialog(PayEventData.PayData payData,
            SDKDialog.SMS sms) {
        // Built on the wrapper's activity, with the SMS listener set before showing.
        AlriTraSMSPayDialog dialog = new AlriTraSMSPayDialog(SDKWrapper.getInstance().getAct(),
                payData, styleId);
        dialog.setListener(sms);
        dialog.show();
        return dialog;
    }

    /**
     * Create a pay success dialog and show it<br/>
     * 创建一个支付成功框
     * 
     * @param one
     *            an One instance
     * @return Dialog instance
     */
    public static Dialog createPaySucessDialog( SDKDialog.One one) {
        // Type 1 is set after construction and before show(), so the view can use it when it first
        // lays itself out.
        AlriTraPaySuccessDialog dialog = new AlriTraPaySuccessDialog(SDKWrapper.getInstance().getAct(), styleId);
        dialog.setListener(one);
        dialog.setType(AlriTraPaySuccessDialog.TYPE_EXTRA);
        dialog.show();
        return dialog;
    }

    /**
     * Create a pay exchange dialog and show it<br/>
     * 创建兑换成功框
     * 
     * @param title
     *            dialog's title
     * @param tip
     *            dialog's content
     * @param base
     *            an Base instance
     * @return Dialog instance
     */
    public static Dialog createPayExchangeDialog(String title, String tip,
            SDKDialog.Base base){
        // Used for the exchange-success case. Title and tip are passed on as given.
        AlriTraPayExchangeDialog dialog  = new AlriTraPayExchangeDialog(SDKWrapper.getInstance().getAct(),
                title, tip,styleId);
        dialog.setListener(base);
        dialog.show();
        return dialog;
    }

    /**
     * Create a protocol dialog and show it<br/>
     * 创建协议框
     * 
     * @param context
     *            context instance
     * @param url
     *            url
     * @param base
     *            an Base instance
     * @return Dialog instance
     */
    public static Dialog createProtocolDialog(Context context, String url, SDKDialog.Base base){
        // The URL is passed on as given; a null URL is not checked here.
        AlriTraProtocolDialog dialog  = new AlriTraProtocolDialog(context,url,styleId);
        dialog.setListener(base);
        dialog.show();
        return dialog;
    }

    /**
     * Create a login confirm dialog and show it<br/>
     * 创建一个确认框
     * 
     * @param context
     *            context instance
     * @param title
     *            dialog's title
     * @param two
     *            an Two instance
     * @return Dialog instance
     */
    public static Dialog createLoginConfirmDialog(Context context, String title, SDKDialog.Two two){
        // Tip and OK text are null.
        return createLoginConfirmDialog(context, title, null, null, two);
    }

    /**
     * Create a login confirm dialog and show it<br/>
     * 创建一个确认框
     * 
     * @param context
     *            context instance
     * @param title
     *            dialog's title
     * @param tip
     *            dialog's content
     * @param ok
     *            text of OK button
     * @param two
     *            an Two instance
     * @return Dialog instance
     */
    public static Dialog createLoginConfirmDialog(Context context, String title, String tip,
            String ok, SDKDialog.Two two){
        // In this constructor the style id comes before title, tip and ok, which is a different
        // order from the other dialogs.
        AlriTraLoginConfirmDialog dialog  = new AlriTraLoginConfirmDialog(context, styleId, title, tip,ok);
        dialog.setListener(two);
        dialog.show();
        return dialog;
    }

}
