/*
 * Turns inquiry numbers (RFQ plus 12 digits) and order numbers (PO plus 12 digits) inside a chat
 * text into blue, underlined, clickable spans, and builds the short preview text for a chat
 * message. setSpanText finds the numbers with isInquiryNumber and isOrderNum, puts a MySpanClick
 * on each and sets a LinkMovementMethod on the TextView. Each MySpanClick hands its number to the
 * onCallBack given to the constructor, so an instance needs that callback before links are tapped.
 * getMessageDigest is static and does not use the callback.
 */
package com.pridanor.mt.modules.im.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtils {
	/**
	 * Receives the number of whichever link is tapped; every MySpanClick of this instance calls
	 * it.
	 */
	private onCallBack back;
	
	public FormatUtils(onCallBack back){
		this.back=back;
	}
	
	/**
	 * OnFinish gets the exact matched text, such as RFQ123456789012 or PO123456789012.
	 */
	public interface onCallBack{
		public void OnFinish(String Number);
	}
	/**
	 * Each 'R', then each 'P', in the text is tried until one begins a number. If none does, the
	 * method returns, and mText keeps whatever it held.
	 */
	public void setSpanText(Context context,String inputString,TextView mText){
		String inquiryNumber = null;
		boolean isExistInquiry = true;
		boolean isExistOrder = true;
		String OrderNum = null;
		int inum=0;
		int onum = 0;
		if (!isExistInquiry&&!isExistOrder) {
			mText.setText(inputString);
		}else{
			// Example: in "Ref RFQ123456789012 ok" the 'R' at 0 gives "Ref RFQ12345678", which
			// fails, and the 'R' at 4 gives "RFQ123456789012", which matches, so inum is 4 and the
			// link covers 4 to 19. When the text holds neither "RFQ" nor "PO", neither branch runs
			// and setText is never called.
			if (inputString.trim().contains("RFQ")) {
				for (int i = 0; i < inputString.length(); i++) {
					if ("R".equals(Character.toString(inputString.charAt(i)))) {
						// inum is set for every 'R' tried, but the break keeps it at the match,
						// and it is only used once inquiryNumber is non-null.
						inum = i;
						// At least 15 chars from i keep substring(i, i+15) in range.
						if (inputString.length() - i > 14 && isInquiryNumber(inputString.substring(i, i+12+3))) {
							inquiryNumber =inputString.substring(i, i+12+3);
							break;
						}
					}
				}
				// With no RFQ match but a "PO" in the text, control goes on to the order scan
				// below.
				if (null==inquiryNumber && !inputString.trim().contains("PO")) {
					return;
				}
				if (null!=inquiryNumber && isInquiryNumber(inquiryNumber)) {
					SpannableString spannableString = new SpannableString(inputString);
					if (onum!=0) {
						spannableString.setSpan(new ForegroundColorSpan(
								Color.BLUE), onum, 14,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableString.setSpan(new UnderlineSpan(), onum, 14,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableString.setSpan(new MySpanClick(OrderNum), onum,
								14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						mText.setMovementMethod(LinkMovementMethod.getInstance());
						mText.setText(spannableString);
					}
					spannableString.setSpan(new ForegroundColorSpan(
							Color.BLUE), inum, inum+12+3,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new UnderlineSpan(), inum, inum+12+3,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new MySpanClick(inquiryNumber), inum,
							inum+12+3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					// Without LinkMovementMethod the TextView would not pass taps to the
					// ClickableSpan, so onClick would never fire.
					mText.setMovementMethod(LinkMovementMethod.getInstance());
					mText.setText(spannableString);

					inputString.replace(inquiryNumber, "000000000000000");
				}
			}
			// Runs whether or not the RFQ branch ran, so one text can carry both links.
			if (inputString.trim().contains("PO")) {
				for (int i = 0; i < inputString.length(); i++) {
					if ("P".equals(Character.toString(inputString.charAt(i)))) {
						// Same bounds test as for R: substring(i, i+14) fits.
						if (inputString.length() - i > 13 && isOrderNum(inputString.substring(i, i+12+2))) {
							OrderNum =inputString.substring(i, i+12+2);
							onum = i;
							break;
						}
					}
				}
				// Returning here leaves on mText the RFQ link set above, if there was one.
				if (null==OrderNum) {
					return;
				}
				if (isOrderNum(OrderNum)) {
					SpannableString spannableString = new SpannableString(inputString);
					// A new SpannableString is built here, so the RFQ link is added again when
					// an inquiry number was found. Otherwise this setText would drop it.
					if (null!=inquiryNumber) {
						spannableString.setSpan(new ForegroundColorSpan(
								Color.BLUE), inum, inum+12+3,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableString.setSpan(new UnderlineSpan(), inum, inum+12+3,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableString.setSpan(new MySpanClick(inquiryNumber), inum,
								inum+12+3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						mText.setMovementMethod(LinkMovementMethod.getInstance());
						mText.setText(spannableString);
					}
					spannableString.setSpan(new ForegroundColorSpan(
							Color.BLUE), onum, onum+12+2,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new UnderlineSpan(), onum, onum+12+2,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new MySpanClick(OrderNum), onum,
							onum+12+2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					mText.setMovementMethod(LinkMovementMethod.getInstance());
					mText.setText(spannableString);
				}
			}
		}
	}
	/**
	 * 判断订单编号
	 */
	public static boolean isOrderNum(String ordrerNumber) {
		// matches() needs the whole string to fit, so only exactly 14 chars pass: "PO123456789012"
		// does, while "PO12345678901" or a trailing space does not.
		String regex="^[P]{1}"+"[O]{1}"+"(\\d){12}";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(ordrerNumber);
		return matcher.matches();
	}

	/**
	 * 判断询价编号
	 */
	public static boolean isInquiryNumber(String inquuiryNumber) {
		// Only exactly 15 chars pass, RFQ then 12 digits, the slice length the scan in setSpanText
		// takes.
		String regex = "^[R]{1}" + "[F]{1}"+"[Q]{1}" +
				"(\\d){12}";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(inquuiryNumber);
		return matcher.matches();
	}
	/**
	 * 刷新界面最新消息内容
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
        String digest = "";
        switch (message.getType()) {
        case TXT: // 文本消息
            // A text message flagged as a voice call keeps its body text behind a "[语音]" prefix,
            // the same label a VOICE message gets on its own.
            if (message.getBooleanAttribute(Constant.MESSAGE_ATTR_IS_VOICE_CALL,
                    false)) {
            	TextMessageBody txtBody = (TextMessageBody) message.getBody();
            	digest = "[语音]"+txtBody.getMessage();
            } else {
            	TextMessageBody txtBody = (TextMessageBody) message.getBody();
            	digest = txtBody.getMessage();
            }
            break;
        case IMAGE: // 图片消息
        	digest = "[图片]";
            break;
        case VOICE: // 语音消息
        	digest = "[语音]";
            break;
        // Any other message type leaves digest as the empty string.
        default:
            break;
        }
        return digest;
    }
	/**
	 * Not static, so each span reaches the enclosing instance's back.
	 */
	class MySpanClick extends ClickableSpan{
		String number=null;
		public MySpanClick(String numb){
			number=numb;
		}
		@Override
		public void onClick(View widget) {
			back.OnFinish(number);
		}
	}
}
