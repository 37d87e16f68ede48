/*
 * Text view that shows one agreement sentence built from four string resources, with the terms
 * part and the privacy policy part made clickable. Each click goes to a listener and does nothing
 * while none is set.
 */
package com.vellerex.italk.gui.views.widgets;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;

@SuppressWarnings("SpellCheckingInspection")
public class TermsAndPolicyTextView extends TextView {

    private TermsAndPolicyTextViewListener termsAndPolicyTextViewListener;

    /**
     * Field initializers run before the constructor body, so both spans already exist when
     * initText uses them.
     */
    private ClickableSpan clickableSpanPrivacyPolicy = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            if(termsAndPolicyTextViewListener!=null){
                termsAndPolicyTextViewListener.onPrivacyPolicyClick();
            }
        }
    };

    private ClickableSpan clickableSpanTermsClick = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            if(termsAndPolicyTextViewListener!=null){
                termsAndPolicyTextViewListener.onTermsClick();
            }
        }
    };

    public TermsAndPolicyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initText();

        // The whole text gets the dark color at half opacity, applied after the text is set.
        setTextColor(ColorTransparentHelper.getColorWithAlpha(ContextCompat.getColor(getContext(), R.color.wb_bg_dark), 0.5f));
    }

    private void initText(){
        String policiesAgreement = getResources().getString(R.string.policies_agreement);
        String termsAgreement = getResources().getString(R.string.terms_agreement);
        String and = getResources().getString(R.string.and);
        String privacyPolicyAgreement = getResources().getString(R.string.privacy_policy_agreement);
        SpannableString spannableString = new SpannableString(policiesAgreement + termsAgreement + and + privacyPolicyAgreement);
        // The terms span covers the second piece and the privacy span covers the last; the first
        // piece and the "and" piece stay plain. Example: pieces of 10, 5, 3 and 6 characters give
        // spans 10–15 and 18–24.
        spannableString.setSpan(clickableSpanTermsClick, policiesAgreement.length(), policiesAgreement.length()  + termsAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpanPrivacyPolicy, spannableString.length()  - privacyPolicyAgreement.length() , spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
        // Without LinkMovementMethod the clickable spans would receive no taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    public void setTermsAndPolicyTextViewListener(TermsAndPolicyTextViewListener termsAndPolicyTextViewListener) {
        this.termsAndPolicyTextViewListener = termsAndPolicyTextViewListener;
    }

    public interface TermsAndPolicyTextViewListener {
        void onPrivacyPolicyClick();
        void onTermsClick();
    }
}
