/*
 * Static helpers shared across screens: a network check, snackbars coloured by a status code,
 * titled alerts routed to AppDialogHelper, Glide image loading, span-styled TextView text, a
 * locale switch and a single shared loading dialog. showLoader and dismissLoader share one static
 * dialog field, so calls should be paired. The user-detail methods read and write fixed keys
 * through PreferenceConnector. Most methods cast their Context to Activity, so they must be given
 * an Activity.
 */
package com.gartanix.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.gartanix.R;
import com.gartanix.listners.AlertDialogListener;

import java.util.Locale;

public class CommonUtils {

    /**
     * The one loader tracked at a time. It is set only by showLoader and cleared by showLoader and
     * dismissLoader.
     */
    private static CustomProgressDialog customProgressDialog;


    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when there is no
     * ConnectivityManager, no network array, or no connected entry.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Posts to the UI thread so it can be called from a background thread, and anchors to the
     * Activity's content view. Code 0 gives a red background, 1 green and 2 dark yellow, each with
     * white text. Any other code keeps the default Snackbar colours, and text wraps to at most 4
     * lines.
     */
    public static void showSnackbarWithoutView(final String message, final Context context, final int code) {

        ((Activity) (context)).runOnUiThread(new Runnable() {
            public void run() {
                Snackbar snackbar = Snackbar.make(((Activity) (context)).findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                TextView tv = snackBarView.findViewById(R.id.snackbar_text);
                tv.setTypeface(ResourcesCompat.getFont(context, R.font.din_next_lt_regular));
                tv.setMaxLines(4);
                if (code == 0) {
                    snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRed));
                    tv.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                } else if (code == 1) {
                    snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGreen));
                    tv.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                } else if (code == 2) {
                    snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDarkYellow));
                    tv.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                }
                snackbar.show();
            }
        });
    }

    /**
     * Show Alert dialog. if code 1 = validation failed, 2 = success, otherwise caution
     */
    public static void showAlertDialog(String msg, int code, Context context) {
        // Caution is the fallback title, so codes such as 0 or 3 keep it.
        String title = gettingString(R.string.caution, context);

        if (code == 1) {
            title = gettingString(R.string.validation_failed, context);
        } else if (code == 2) {
            title = gettingString(R.string.success, context);
        }
        // The listener is empty, so closing the alert has no further effect.
        AppDialogHelper.showAlertDialog(context, title, msg, new AlertDialogListener() {
            @Override
            public void onCloseBtnClick() {
            }
        });
    }

    /**
     * Get String with context
     */
    public static String gettingString(int resId, Context context) {
        // An id that is not a string resource makes Resources throw instead of returning.
        return context.getResources().getString(resId);
    }

    /**
     * Load local image with glide
     */
    public static void loadLocalImageWithGlide(ImageView imageView, int resId, Context context) {
        // Circular progress drawable

        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        // The spinner has stroke 5 and radius 30, tinted green. It is shown as the placeholder
        // while Glide loads, and the app icon is used if the load fails.
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.colorGreen), PorterDuff.Mode.SRC_IN);
        circularProgressDrawable.start();

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(circularProgressDrawable)
                .error(R.mipmap.app_icon);

        Glide
                .with(context)
                .load(resId)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Show custom loader
     */
    public static void showLoader(Context context) {
        // A loader still on screen is dismissed and dropped first, so repeated calls never leave
        // an earlier one showing untracked.
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            customProgressDialog = null;
        }

        customProgressDialog = new CustomProgressDialog(context, R.layout.custom_progess_dialog);
        HorizontalDottedProgress progressBar = customProgressDialog.findViewById(R.id.progressBar);
        customProgressDialog.show();
        // The progress view is made visible only after the dialog is shown.
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Dismiss custom loader
     */
    public static void dismissLoader() {
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
        // Cleared even when the loader was not showing, so the next showLoader starts fresh.
        customProgressDialog = null;
    }

    /**
     * Set user detail
     */
    public static void setUserDetail(Context context, String token,String userName,Integer responseResult, Integer subscription_status){
        System.out.println("loginUserModel.getProfile()"+userName+" "+responseResult+" "+subscription_status);
        PreferenceConnector.writeString(context, "OSS_TOKEN", token);
        PreferenceConnector.writeString(context, "OSS_USER_NAME", userName);
        PreferenceConnector.writeString(context, "OSS_RESPONSE_RESULT", String.valueOf(responseResult));
        PreferenceConnector.writeString(context, "OSS_SUBSCRIPTION_STATUS", String.valueOf(subscription_status));
    }

    public static void clearUserDetail(Context context) {
        PreferenceConnector.writeString(context, "OSS_TOKEN", "");
        PreferenceConnector.writeString(context, "OSS_USER_NAME", "");
        PreferenceConnector.writeString(context, "OSS_RESPONSE_RESULT", "");
        PreferenceConnector.writeString(context, "OSS_SUBSCRIPTION_STATUS", "");
        // These four values are read before cleanPrefrences and written back after it. They
        // therefore keep the values they had before the call, with defaults false and "" when
        // unset.
        boolean isLogin = PreferenceConnector.readBoolean(context, "KEY_IS_LOGIN", false);
        String langCode = PreferenceConnector.readString(context, "LANG_CODE", "");
        String introductionDialog = PreferenceConnector.readString(context, "INTRODUCTION_DIALOG", "");
        String networkSSID = PreferenceConnector.readString(context, "NETWORK_SSID", "");
        PreferenceConnector.cleanPrefrences(context);

        PreferenceConnector.writeBoolean(context, "KEY_IS_LOGIN", isLogin);
        PreferenceConnector.writeString(context, "LANG_CODE", langCode);
        PreferenceConnector.writeString(context, "INTRODUCTION_DIALOG", introductionDialog);
        PreferenceConnector.writeString(context, "NETWORK_SSID", networkSSID);
    }

    /**
     * Get locale language setting from prefs
     */
    public static String getLangCode(Context context) {
        // An empty string means no language was ever saved.
        return PreferenceConnector.readString(context, "LANG_CODE", "");
    }

    /**
     * Set spannable text with a bold user name
     */
    public static void setUserNameText(Context context, TextView textView, String user_name, String set_value) {
        // Builds "<user_name> <set_value>". For "Name" and "hello" the text is "Name hello"
        // (length 10). The bold black span covers 0–4 and the second span covers 5–10, which
        // leaves out the joining space.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // HELLO PART
        SpannableString ss1 = new SpannableString(user_name);
        ClickableSpan cs1 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setTypeface(ResourcesCompat.getFont(context, R.font.fontsfree_net_din_next_arabic_bold));
                ds.setColor(ContextCompat.getColor(context, R.color.colorBlack));
            }

            @Override
            public void onClick(View widget) {
            }
        };

        spannableStringBuilder.append(ss1);
        spannableStringBuilder.setSpan(cs1, spannableStringBuilder.length() - user_name.length(),
                spannableStringBuilder.length(), 0);

        // SUBPART
        SpannableString ss2 = new SpannableString(" " + set_value);
        // The empty updateDrawState overrides ClickableSpan's default link colour and underline,
        // so this part keeps the TextView's own style.
        ClickableSpan cs2 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }

            @Override
            public void onClick(View widget) {

            }
        };
        spannableStringBuilder.append(ss2);
        spannableStringBuilder.setSpan(cs2, spannableStringBuilder.length() - set_value.length(),
                spannableStringBuilder.length(), 0);

        // LinkMovementMethod lets the ClickableSpans receive taps, but both onClick bodies are
        // empty.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableStringBuilder,
                TextView.BufferType.SPANNABLE);
    }

    /**
     * Same layout as setUserNameText, with the first part in regular font and black. It sets no
     * movement method, so the ClickableSpans here only style the text.
     */
    public static void setUnderlineText(Context context, TextView textView, String simple_value, String underline_value) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // HELLO PART
        SpannableString ss1 = new SpannableString(simple_value);
        ClickableSpan cs1 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setTypeface(ResourcesCompat.getFont(context, R.font.din_next_lt_regular));
                ds.setColor(ContextCompat.getColor(context, R.color.colorBlack));
            }

            @Override
            public void onClick(View widget) {
            }
        };

        spannableStringBuilder.append(ss1);
        spannableStringBuilder.setSpan(cs1, spannableStringBuilder.length() - simple_value.length(),
                spannableStringBuilder.length(), 0);

        // SUBPART
        SpannableString ss2 = new SpannableString(" " + underline_value);
        ClickableSpan cs2 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }

            @Override
            public void onClick(View widget) {

            }
        };
        spannableStringBuilder.append(ss2);
        spannableStringBuilder.setSpan(cs2, spannableStringBuilder.length() - underline_value.length(),
                spannableStringBuilder.length(), 0);

        SpannableString ss21 = new SpannableString(spannableStringBuilder);
        // Underlines the second part without the space. For "Read" and "terms" the text is "Read
        // terms", and the underline runs from 5 to 10.
        ss21.setSpan(new UnderlineSpan(), simple_value.length() + 1, underline_value.length() + simple_value.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss21,
                TextView.BufferType.SPANNABLE);
    }

    /**
     * Underlines the whole text. An empty string gives an empty span.
     */
    public static void underlineText(TextView textView, String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new UnderlineSpan(),
                0,
                text.length(),
                0);
        textView.setText(spannableString);
    }

    /**
     * Produces three lines: speed with the mbps string, then consumption with "/" and the daily
     * string, then allowedConsumption joined directly to dateRange with no separator.
     */
    public static void setServicesText(TextView tv, String consumption, String allowedConsumption, String speed, String dateRange, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(speed + gettingString(R.string.mbps, context)).append("\n");
        stringBuilder.append(consumption + "/" + gettingString(R.string.daily, context)).append("\n");
        stringBuilder.append(allowedConsumption + dateRange);

        tv.setText(stringBuilder.toString());
    }

    /**
     * Set language
     */
    public static void setLanguage(Context context, String languageCode) {
        // Lowercasing means "EN" and "en" build the same Locale.
        languageCode = languageCode.toLowerCase();

        Resources res = context.getApplicationContext().getResources();
        Configuration conf = res.getConfiguration();
        Locale loc = new Locale(languageCode);
        // This changes the application resources' Configuration object in place before either
        // branch applies it.
        conf.setLocale(loc);

        // On N and above the locale also becomes the JVM default and is applied to the passed
        // context's resources. Below N only the application resources are updated.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Log.i("LocaleConfig", "Locale");
            Locale.setDefault(loc);
            context.getApplicationContext().createConfigurationContext(conf);
            context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());
        } else {
            res.updateConfiguration(conf, null);
        }
    }

    /**
     * Set spannable text with a coloured first part
     */
    public static void setSpannableText(Context context, TextView textView, String simple_string, String span_string) {
        // Builds "<simple_string> <span_string>". The first part gets black colour only, with no
        // font change.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // HELLO PART
        SpannableString ss1 = new SpannableString(simple_string);
        ClickableSpan cs1 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

                ds.setColor(ContextCompat.getColor(context, R.color.colorBlack));
            }

            @Override
            public void onClick(View widget) {
            }
        };

        spannableStringBuilder.append(ss1);
        spannableStringBuilder.setSpan(cs1, spannableStringBuilder.length() - simple_string.length(),
                spannableStringBuilder.length(), 0);

        // SUBPART
        SpannableString ss2 = new SpannableString(" " + span_string);
        ClickableSpan cs2 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }

            @Override
            public void onClick(View widget) {

            }
        };
        // append returns the same builder, so length() here already includes the appended part.
        // The NORMAL style span then covers span_string without the leading space.
        spannableStringBuilder.append(ss2).setSpan(new StyleSpan(Typeface.NORMAL), spannableStringBuilder.length() - span_string.length(),
                spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(cs2, spannableStringBuilder.length() - span_string.length(),
                spannableStringBuilder.length(), 0);

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableStringBuilder,
                TextView.BufferType.SPANNABLE);
    }

    /**
     * Show Snackbar
     *
     * @param message->Message
     * @param context->Context
     */

    public static void showSnackbarWithView(final String message, final Context context, final int code, View view) {
        ((Activity) (context)).runOnUiThread(new Runnable() {
            public void run() {
                Snackbar snackbar = Snackbar.make(view, message, BaseTransientBottomBar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                TextView tv = snackBarView.findViewById(R.id.snackbar_text);
                tv.setTypeface(ResourcesCompat.getFont(context, R.font.din_next_lt_regular));
                tv.setMaxLines(4);
                if (code == 0) {
                    snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRed));
                    tv.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                } else if (code == 1) {
                    snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGreen));
                    tv.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                } else if (code == 2) {
                    snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDarkYellow));
                    tv.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                }
                snackbar.show();
            }
        });
    }

    /**
     * Hide keyboard
     *
     * @param context->Context
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // only when a view has focus
        View currentFocusedView = ((Activity) (context)).getCurrentFocus();
        // Does nothing when no view has focus. HIDE_NOT_ALWAYS leaves a keyboard that was forced
        // open.
        if (currentFocusedView != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
