/*
 * Collects static helpers shared by the app's screens: alert dialogs whose message may carry an
 * "Error ID" tail that a toggle reveals, font and text-size handling, parsing of "/Date(millis)/"
 * strings into calendars, formatted dates and relative-time labels, default shared-preference
 * access, mapping between category or content-type labels and enums, and field copying between
 * content models. It also provides search-term highlighting, a sorted insert for user lists, and
 * bitmap decoding from a file path that is bounded by screen size and memory and follows the EXIF
 * rotation. The only shared state is mIsShowingError, which showErrorDetails resets whenever a
 * dialog is built and whose show-more toggle flips it on each click. Several methods cast the
 * Context they receive to Activity, so callers must pass an Activity. Application-wide lookups go
 * through BMAppController.getInstance().
 */
package com.telbetec.buzzmobile.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.BMHeadlineModel;
import com.telbetec.buzzmobile.api.models.BMPollModel;
import com.telbetec.buzzmobile.api.models.BMQuizModel;
import com.telbetec.buzzmobile.api.models.BMSearchUserModel;
import com.telbetec.buzzmobile.app.BMAppController;
import com.telbetec.buzzmobile.enumerations.BMCategory;
import com.telbetec.buzzmobile.enumerations.BMContentType;
import com.telbetec.buzzmobile.manager.broadcastManager.BMFontSizeManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class BMUtility {
    /**
     * Holds whether the show-more text of the latest dialog currently shows the error id. It is
     * static, so every dialog built through showDialogOk shares it, and each new dialog resets it
     * to false.
     */
    private static boolean mIsShowingError=false;


    /**
     * Stops at the first field whose trimmed text is empty and returns false, so a field holding
     * only spaces fails. With no arguments the loop never runs and the result is true.
     */
    public static boolean isValidateNull(EditText... editTexts) {

        boolean isValidate = true;

        for (EditText editText : editTexts) {
            if (editText.getText().toString().trim().equals("")) {
                isValidate = false;
                break;
            }
        }
        return isValidate;
    }

    /**
     * Runs any dismissal of the dialog (OK button, close icon or back key) into onBackPressed on
     * the context. The context must be an Activity or the cast in the listener throws.
     */
    public static void showDialogFinish(String title, String message, final Context context, boolean logo) {
        Dialog dialog = showDialogOk(title, message, context, logo);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((Activity) context).onBackPressed();
            }
        });
    }

    /**
     * Builds a title-less dialog from dialog_alert, applies fonts, strips any "Error ID" tail into
     * the toggle, and sets the header parts' visibility from logo and title. It shows the dialog
     * only while the Activity is not finishing, and returns it either way so callers can attach
     * listeners.
     */
    public static Dialog showDialogOk(String title, String message, Context context, boolean logo) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert);

        TextView t1 = (TextView) dialog.findViewById(R.id.alertTitle);
        TextView t2 = (TextView) dialog.findViewById(R.id.alertMessage);
        Button btn = (Button) dialog.findViewById(R.id.okButton);
        ImageView closeButton = (ImageView) dialog.findViewById(R.id.closeButton);
        View dividerView = dialog.findViewById(R.id.dividerView);
        final TextView showMoreText = (TextView)dialog.findViewById(R.id.showMoreText);
        // setCustomFont gives every TextView under alertLayout the bold face first. The next two
        // calls then switch the message and show-more views to the regular face, so they must run
        // after it.
        setCustomFont(context, dialog.findViewById(R.id.alertLayout), "Raleway-Bold.ttf");
        setCachedFont(t2, "Raleway-Regular.ttf", context);
        setCachedFont(showMoreText, "Raleway-Regular.ttf", context);

        // When the marker is present, the message view receives only the text before "Error ID".
        String errorMessage = showErrorDetails(message, showMoreText, context);

        // Without a logo and with an empty title, the title, close icon and divider are all
        // hidden. Without a logo but with a title, the close icon becomes INVISIBLE and keeps its
        // space. With a logo and an empty title, only the title is hidden. With a logo and a
        // title, everything stays visible.
        if (!logo && !isValid(title)) {
            t1.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else if (!logo) {
            closeButton.setVisibility(View.INVISIBLE);
        } else if (!isValid(title)) {
            t1.setVisibility(View.GONE);
        }

        t1.setText(title);
        t2.setText(errorMessage);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        // The Activity cast throws for a non-Activity context, and show can throw once the window
        // is gone. Both cases are caught here, so the caller still gets the unshown dialog.
        try {
            if (!((Activity)context).isFinishing()){
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Returns the text for the message view. Without "Error ID", it hides the show-more view and
     * returns the message unchanged. Otherwise it returns the first piece and makes the view
     * toggle to "Error ID" plus the last piece; e.g. "Save failed Error ID 42" splits into "Save
     * failed " and " 42", so the toggle shows "Error ID 42".
     */
    private static String showErrorDetails(String message, final TextView showMoreText, final Context context) {

        // Starts each new dialog collapsed, so the first click always shows the error id even if
        // an earlier dialog was left expanded.
        mIsShowingError =false;
        String[] messageArray = getErrorMessage(message);
        if( messageArray==null){
            showMoreText.setVisibility(View.GONE);
        }else {
            message=messageArray[0];
            final String errorMessage = "Error ID"+messageArray[messageArray.length-1];
            showMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click flips the shared flag. Clicks alternate between the details label
                    // in blue and the error id in black.
                    if(mIsShowingError){
                        showMoreText.setText(R.string.show_details);
                        showMoreText.setTextColor(context.getResources().getColor(R.color.blue_text));
                        mIsShowingError =false;
                    }else{
                        showMoreText.setText(errorMessage);
                        showMoreText.setTextColor(context.getResources().getColor(R.color.text_black));
                        mIsShowingError =true;
                    }

                }
            });
        }
        return message;
    }

    /**
     * String.split takes a regex, and "Error ID" contains no special characters, so it matches
     * literally. Messages without the marker return null, and a null message throws
     * NullPointerException at contains.
     */
    private static String[] getErrorMessage(String message) {
        if(message.contains("Error ID")){
            return  message.split("Error ID");
        }
        return null;

    }

    /**
     * Does nothing when no view has focus. Otherwise it hides the soft keyboard using the focused
     * view's window token. The context must be an Activity.
     */
    public static void hideKeyBoard(Context mContext) {
        if (((Activity) mContext).getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) ((Activity) mContext).getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Percent-encodes only "$", space and "#"; e.g. "a b#1" becomes "a%20b%231". The "%" character
     * itself is left alone, so no replacement is encoded twice, and every other reserved character
     * passes through unchanged.
     */
    public static String formatGetUrl(String text) {
        text = text.replace("$", "%24");
        text = text.replace(" ", "%20");
        text = text.replace("#", "%23");
        return text;
    }

    /**
     * Null or empty input gives "". Otherwise the millis parsed by formatDateString are printed as
     * a month abbreviation, day and year, then 12-hour time with an AM/PM marker, in the default
     * locale and time zone.
     */
    public static String getFormattedJsonDate(String date) {
        if (!isValid(date))
            return "";

        SimpleDateFormat output = new SimpleDateFormat("MMM dd, yyyy - hh:mm a");
        Calendar c = formatDateString(date);
        return output.format(c.getTime());
    }

    /**
     * Strips the "/Date(" and ")/" wrapper and cuts at the first "+", then reads the rest as epoch
     * milliseconds; e.g. "/Date(1000+0530)/" gives 1000 ms. The offset is dropped, not applied.
     * Any remaining text that is not a plain number throws NumberFormatException.
     */
    public static Calendar formatDateString(String date) {
        Calendar c = Calendar.getInstance();
        date = date.replace("/Date(", "").replace(")/", "");
        Long millis;
        if (date.contains("+"))
            millis = Long.valueOf(date.substring(0, date.indexOf("+")));
        else
            millis = Long.valueOf(date);

        c.setTimeInMillis(millis);
        return c;
    }

    /**
     * Compares the parsed date with the current moment; printDifference picks the label.
     */
    public static String getTimeAgoString(String startDate) {
        Calendar cal = Calendar.getInstance();
        Date currentDate = cal.getTime();
        return printDifference(formatDateString(startDate).getTime(), currentDate);
    }

    /**
     * Returns true for null or empty input and for dates at or after now. It returns false only
     * when the parsed date is strictly earlier than the current time.
     */
    public static boolean checkDateBefore(String untilDate){

        boolean result = true;
        if(isValid(untilDate)){
            Calendar cal = Calendar.getInstance();
            Calendar startCal = BMUtility.formatDateString(untilDate);
            if(startCal.getTimeInMillis()<cal.getTimeInMillis()){
                result = false;
            }
        }

        return result;
    }

    //1 minute = 60 seconds
    //1 hour = 60 x 60 = 3600
    //1 day = 3600 x 24 = 86400

    public static String printDifference(Date startDate, Date endDate) {

        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
        SimpleDateFormat output = new SimpleDateFormat("MMM dd, yyyy");


        // Breaks the gap in milliseconds into whole days, then hours, minutes and seconds of the
        // remainder. Each unit is derived from the one below it so the modulo steps line up.
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        String time = "";
        // A gap of one day or more shows the start date as month, day and year. Zero hours with at
        // least one minute uses the minute label. Any whole hours use the hour label and ignore
        // the minutes, so 2 h 59 min reads as 2 hours. Under a minute, or a start in the future
        // where every unit is zero or negative, shows the "now" label.
        if (elapsedDays > 0) {
            time = output.format(startDate);
        } else if (elapsedHours == 0 && elapsedMinutes > 0) {
            String str = (elapsedMinutes == 1 ? BMAppController.getInstance().getString(R.string.minute_ago) : BMAppController.getInstance().getString(R.string.minutes_ago));
            // The resource string is a format pattern that takes the count. A leading space is
            // prepended, and the count is a long, so the pattern must use an integer conversion
            // such as %d.
            time = String.format(" " + str, elapsedMinutes);
        } else if (elapsedHours > 0) {
        String str = (elapsedHours == 1 ? BMAppController.getInstance().getString(R.string.hour_ago) : BMAppController.getInstance().getString(R.string.hours_ago));
            time = String.format(" " + str, elapsedHours);
        } else {
            time = BMAppController.getInstance().getString(R.string.now);
        }
        return time;
    }

    /**
     * Only null and exactly "" count as invalid. A whitespace-only string passes.
     */
    public static boolean isValid(String string) {
        return (string != null && !string.equals(""));
    }

    /**
     * Set Font
     */
    public static void setCustomFont(Context context, View v, String fontName) {
        // Walks the view tree depth-first and fonts only leaves that are TextViews, which includes
        // Buttons and EditTexts. Each call has its own try, so an exception is printed and stops
        // only the subtree where it was thrown.
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    setCustomFont(context, child, fontName);
                }
            } else if (v instanceof TextView) {
                setCachedFont(((TextView) v), fontName, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null font name, or a null typeface from BMFontCache.get, leaves the view's current
     * typeface in place.
     */
    public static void setCachedFont(TextView textView, String fontName, Context context) {
        if (fontName != null) {
            Typeface tf = BMFontCache.get(fontName, context);
            if (tf != null) {
                textView.setTypeface(tf);
            }
        }
    }

    /**
     * Steps i backward from the end while the character is whitespace, then keeps the prefix up to
     * i. E.g. "ab \n" stops at i = 1 and returns "ab". An all-whitespace string ends at i = -1 and
     * returns "", and null also returns "".
     */
    public static CharSequence trimTrailingWhiteSpace(String source) {

        if (source == null)
            return "";

        int i = source.length();

        // loop back to the first non-whitespace character
        while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }

        return source.subSequence(0, i+1);
    }

    /**
     * Formats the current moment in the Asia/Kolkata zone whatever the device zone is. It uses a
     * 12-hour clock with an AM/PM marker in the default locale.
     */
    public static String getCurrentTimeStamp(){


        final SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.getDefault());
        outputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        return outputFormat.format(new Date());
    }

    /**
     * commit writes to the default preferences synchronously, so the caller waits until the value
     * is stored.
     */
    public static void addDataToSharedPrefsBoolean (String key,boolean value){
        SharedPreferences.Editor sh_Pref = PreferenceManager.getDefaultSharedPreferences(BMAppController.getInstance()).edit();
        sh_Pref.putBoolean(key, value);
        sh_Pref.commit();

    }
    public static void addDataToSharedPrefsString (String key,String value){
        SharedPreferences.Editor sh_Pref = PreferenceManager.getDefaultSharedPreferences(BMAppController.getInstance()).edit();
        sh_Pref.putString(key, value);
        sh_Pref.commit();

    }

    /**
     * A missing key returns "" rather than null.
     */
    public static String getDataFromSharedPrefString(String key){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(BMAppController.getInstance());
        return sharedPref.getString(key,"");
    }

    /**
     * Builds "name=value; domain" from three map entries and returns "" when no cookie map is
     * cached. An absent entry is concatenated as the text "null".
     */
    public static String getCookieString(){
        Map<String,String> cookieMap =  BMDataCache.getInstance().getCookie();
        if(cookieMap==null){
            return "";
        }
        return cookieMap.get("cookie_name")+"="+cookieMap.get("cookie_value")+";"+" "+ cookieMap.get("cookie_domain");
    }

    /**
     * Turns seek-bar progress into a font factor: 10 gives 3, 20 gives 6, and any other value,
     * including 0, gives 1. setSeekBarProgress performs the reverse mapping.
     */
    public static int getFontRefactor(int mSeekBarProgress){
        int value = 1;
        switch (mSeekBarProgress){
            case 10:value = 3;
                break;
            case 20:value = 6;
                break;
            default:value = 1;
                break;
        }
        return value;
    }
    /**
     * Leaves the bar untouched when there is no manager instance or the stored factor is 0 or 1.
     * Factor 3 moves it to 10 and factor 6 to 20. Any other factor leaves it where it is.
     */
    public static void setSeekBarProgress(SeekBar mSeekBar){
        if (BMFontSizeManager.getInstance()!=null&&BMFontSizeManager.getInstance().getFontRefractor()!=0 && BMFontSizeManager.getInstance().getFontRefractor()!= 1){
            switch (BMFontSizeManager.getInstance().getFontRefractor()) {
                case 1:
                    mSeekBar.setProgress(0);
                    break;
                case 3:
                    mSeekBar.setProgress(10);
                    break;
                case 6:
                    mSeekBar.setProgress(20);
                    break;
            }
        }
    }

    /**
     * Adds the factor to the base size in sp rather than multiplying; e.g. 14 with factor 3 gives
     * 17 sp.
     */
    public static void changeTextSize(TextView textView, final float normalSize, final float factor){
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,normalSize + factor);
    }

    /**
     * Maps each category to its display label, and any other enum value gives "". A null argument
     * throws NullPointerException at the switch.
     */
    public static String getCategory(BMCategory bmCategory){
        String category="";
        switch (bmCategory){
            case KNOWLEDGE_GATEWAY:category="Knowledge Gateway";
                break;
            case WORKPLACE_GURU:category="Workplace Guru";
                break;
            case LEADERSHIP_CIRCLES:category="Leadership Circles";
                break;
            case BUZZ_PICKS:category="Buzz Picks";
                break;
            case GENERAL:category="Mixed Bag";
                break;
            default:category="";
        }
        return category;
    }
    /**
     * Matches the server's plural labels exactly and case-sensitively. Unknown, null or empty
     * names return null, so callers must check for null.
     */
    public static BMContentType getContentType(String contentName){
        BMContentType bmContentType=null;
       if (isValid(contentName)){
           switch (contentName){
               case "Articles":bmContentType=BMContentType.ARTICLE;
                   break;
               case "Image Album":bmContentType=BMContentType.IMAGE_ALBUM;
                   break;
               case "Videos":bmContentType=BMContentType.VIDEO;
                   break;
               case "Headlines":bmContentType=BMContentType.HEADLINE;
                   break;
               case "Polls":bmContentType=BMContentType.POLL;
                   break;
               case "Quiz":bmContentType=BMContentType.QUIZ;
                   break;
           }
       }
        return bmContentType;
    }


    /**
     * Maps list positions 1 to 5 to categories. Position 4 and every unlisted position, including
     * 0, fall back to BUZZ_PICKS.
     */
    public static BMCategory getCategory(int position){
        BMCategory category=BMCategory.BUZZ_PICKS;
        switch (position){
           case 1:category=BMCategory.WORKPLACE_GURU;
                break;
           case 2:category=BMCategory.LEADERSHIP_CIRCLES;
                break;
           case 3:category=BMCategory.KNOWLEDGE_GATEWAY;
                break;
           case 4:category=BMCategory.BUZZ_PICKS;
                break;
           case 5:category=BMCategory.GENERAL;
                break;
        }
       return category;
    }

    /**
     * Builds a headline model from a subset of the content fields. The description becomes the
     * body, the modified date fills modified, and the like state comes from isHasCurrentUserLiked.
     */
    public static BMHeadlineModel setHeadlineModel(BMContentByCategoryModel contentModel){
        BMHeadlineModel bmHeadlineModel= new BMHeadlineModel();
        bmHeadlineModel.setId(contentModel.getId());
        bmHeadlineModel.setTitle(contentModel.getTitle());
        bmHeadlineModel.setBody(contentModel.getDescription());
        bmHeadlineModel.setLikesCount(contentModel.getLikesCount());
        bmHeadlineModel.setCommentCount(contentModel.getCommentCount());
        bmHeadlineModel.setModified(contentModel.getModifiedDate());
        bmHeadlineModel.setHasCurrentUserLiked(contentModel.isHasCurrentUserLiked());
        return bmHeadlineModel;
    }

    /**
     * Fills a poll model with the poll-specific fields, such as options, end date, selected option
     * and result flags. Here the like state comes from isLiked, not from isHasCurrentUserLiked.
     */
    public static BMPollModel setPollModel(BMContentByCategoryModel contentModel){
        BMPollModel bmPollModel= new BMPollModel();
        bmPollModel.setCommentCount(contentModel.getCommentCount());
        bmPollModel.setContentType(contentModel.getContentType());
        bmPollModel.setCoverImageUrl(contentModel.getCoverImageUrl());
        bmPollModel.setDescription(contentModel.getDescription());
        bmPollModel.setId(contentModel.getId());
        bmPollModel.setIsAnswered(contentModel.isAnswered());
        bmPollModel.setIsLiked(contentModel.isLiked());
        bmPollModel.setLikesCount(contentModel.getLikesCount());
        bmPollModel.setOptions(contentModel.getOptions());
        bmPollModel.setPollEndDate(contentModel.getPollEndDate());
        bmPollModel.setModifiedDate(contentModel.getModifiedDate());
        bmPollModel.setQuestion(contentModel.getQuestion());
        bmPollModel.setResponseViewType(contentModel.getResponseViewType());
        bmPollModel.setSelectedOptionId(contentModel.getSelectedOptionId());
        bmPollModel.setShowResult(contentModel.isShowResult());
        bmPollModel.setUserResultAvailable(contentModel.isUserResultAvailable());
        bmPollModel.setNoofUsers(contentModel.getNoofUsers());
        bmPollModel.setAllowsharing(contentModel.isAllowsharing());

        return bmPollModel;

    }

    /**
     * Fills a quiz model with its scoring fields and questions. Participation is read from
     * isHasCurrentUserParticipated.
     */
    public static BMQuizModel setQuizModel(BMContentByCategoryModel contentModel){
        BMQuizModel bmQuizModel= new BMQuizModel();
        bmQuizModel.setContentType(contentModel.getContentType());
        bmQuizModel.setCoverImageUrl(contentModel.getCoverImageUrl());
        bmQuizModel.setCoverImageWebFriendlyUrl(contentModel.getCoverImageWebFriendlyUrl());
        bmQuizModel.setTitle(contentModel.getTitle());
        bmQuizModel.setDescription(contentModel.getDescription());
        bmQuizModel.setId(contentModel.getId());
        bmQuizModel.setIsParticipated(contentModel.isHasCurrentUserParticipated());
        bmQuizModel.setIsLiked(contentModel.isLiked());
        bmQuizModel.setLikesCount(contentModel.getLikesCount());
        bmQuizModel.setMaximumScore(contentModel.getMaximumScore());
        bmQuizModel.setQuizEndDate(contentModel.getQuizEndDate());
        bmQuizModel.setModifiedDate(contentModel.getModifiedDate());
        bmQuizModel.setQuestions(contentModel.getQuestions());
        bmQuizModel.setMessage(contentModel.getMessage());
        bmQuizModel.setAllowsharing(contentModel.isAllowsharing());
        bmQuizModel.setTotalPassed(contentModel.getTotalPassed());
        bmQuizModel.setTotalQuestions(contentModel.getTotalQuestions());
        bmQuizModel.setTotalScore(contentModel.getTotalScore());
        bmQuizModel.setScorePerQuestion(contentModel.getScorePerQuestion());

        return bmQuizModel;

    }

    /**
     * Maps a quiz back to a content model, but writes fewer fields than setQuizModel reads. Cover
     * image URL, description and modified date are not written, so a round trip through both
     * methods loses them.
     */
    public static BMContentByCategoryModel setContentModel(BMQuizModel bmQuizModel){

        BMContentByCategoryModel contentByCategoryModel=new BMContentByCategoryModel();
        contentByCategoryModel.setContentType(bmQuizModel.getContentType());
        contentByCategoryModel.setCoverImageWebFriendlyUrl(bmQuizModel.getCoverImageWebFriendlyUrl());
        contentByCategoryModel.setTitle(bmQuizModel.getTitle());
        contentByCategoryModel.setId(bmQuizModel.getId());
        contentByCategoryModel.setIsParticipated(bmQuizModel.isParticipated());
        contentByCategoryModel.setHasCurrentUserLiked(bmQuizModel.isLiked());
        contentByCategoryModel.setLikesCount(bmQuizModel.getLikesCount());
        contentByCategoryModel.setMaximumScore(bmQuizModel.getMaximumScore());
        contentByCategoryModel.setQuizEndDate(bmQuizModel.getQuizEndDate());
        contentByCategoryModel.setQuestions(bmQuizModel.getQuestions());
        contentByCategoryModel.setMessage(bmQuizModel.getMessage());
        contentByCategoryModel.setTotalPassed(bmQuizModel.getTotalPassed());
        contentByCategoryModel.setTotalQuestions(bmQuizModel.getTotalQuestions());
        contentByCategoryModel.setTotalScore(bmQuizModel.getTotalScore());
        contentByCategoryModel.setScorePerQuestion(bmQuizModel.getScorePerQuestion());
        contentByCategoryModel.setAllowsharing(bmQuizModel.isAllowsharing());
        return contentByCategoryModel;
    }

    /**
     * Marks every non-overlapping occurrence of the lowercased keyword in an accent-stripped,
     * lowercased copy of the source; e.g. "Cafe café" with "CAFE" matches at 0 and 5. With no
     * match, the plain source string is returned instead of a Spannable.
     */
    public static CharSequence highlightText(String sourceText, String keyword) {
        CharSequence highlightedText = sourceText;
        keyword = keyword.toLowerCase();
        if(keyword == null || keyword.equalsIgnoreCase("")){
            return highlightedText;
        }
        // NFD splits accented letters into a base letter plus combining marks, and the regex then
        // drops those marks, so a keyword without accents still matches accented text.
        String sourceString = Normalizer.normalize(sourceText, Normalizer.Form.NFD);
        sourceString = sourceString.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        sourceString = sourceString.toLowerCase();
        int indexof = sourceString.indexOf(keyword);

        if (indexof >= 0) {
            Spannable spannableString = new SpannableString(sourceText);
            while (indexof >= 0) {
                // Positions found in the stripped copy are applied to the original text, which can
                // be longer. Math.min keeps each span inside the original length.
                int start = Math.min(indexof, sourceText.length());
                int end = Math.min(indexof + keyword.length(), sourceText.length());

                spannableString.setSpan(new BackgroundColorSpan(0x77ffc000), start,
                        end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The next search starts at the previous match's end, so matches never overlap;
                // "aaa" with keyword "aa" highlights only 0 to 2.
                indexof = sourceString.indexOf(keyword, end);
            }
            highlightedText = spannableString;
        }

        return highlightedText;
    }

    /**
     * Gives the selected tab a gray background with white regular text and the highlighted one a
     * black background with white bold text. It does not reset any other view.
     */
    public static void setSelected(Context context, TextView selectedView, TextView highlightView) {
        selectedView.setBackgroundColor(context.getResources().getColor(R.color.light_gray_text));
        selectedView.setTextColor(context.getResources().getColor(R.color.text_white));
        BMUtility.setCachedFont(selectedView, "Raleway-Regular.ttf",context);

        highlightView.setBackgroundColor(context.getResources().getColor(R.color.text_black));
        highlightView.setTextColor(context.getResources().getColor(R.color.text_white));
        BMUtility.setCachedFont(highlightView, "Raleway-Bold.ttf",context);
    }

    /**
     * Turns four known plural labels into singular, capitalized forms. Anything else is only
     * lowercased, e.g. "Quiz" becomes "quiz" and "Image Album" becomes "image album"; null gives
     * "".
     */
    public static String getContentName(String contentTypeName){
        if(contentTypeName==null){
            return "";
        }else if(contentTypeName.equals("Articles")){
            return "Article";
        }else if(contentTypeName.equals("Headlines")){
            return "Headline";
        }else if(contentTypeName.equals("Videos")){
            return "Video";
        }else if(contentTypeName.equals("Polls")){
            return "Poll";
        }
        return contentTypeName.toLowerCase();
    }

    /**
     * Decodes in two passes: the first reads only the image bounds to choose a power-of-two sample
     * size, the second decodes the pixels, and the result is then rotated per EXIF. A null or
     * empty path, or a missing file, returns null.
     */
    public static Bitmap getBitmap(String imgUrl) {
        Bitmap bitmap=null;
        if (imgUrl != null && !imgUrl.equals("")) {
            FileInputStream fileInputStream = null;
            try {

                File imageFile = new File(imgUrl);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode returns no pixels and only fills outWidth and outHeight.
                // That is why the stream is closed here and reopened for the real decode.
                options.inJustDecodeBounds = true;
                options.inDither = false; //Disable Dithering mode
                options.inPurgeable = true; //Tell to gc that whether it needs free memory, the Bitmap can be cleared
                options.inInputShareable = true;
                options.inSampleSize = 1;
                fileInputStream = new FileInputStream(imageFile);

                BitmapFactory.decodeStream(fileInputStream, null, options);
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                        fileInputStream = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Calculate inSampleSize
                int photoWidth = options.outWidth;
                int photoHeight = options.outHeight;
                int targetWidth = BMAppController.getInstance().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                int targetHeight = BMAppController.getInstance().getApplicationContext().getResources().getDisplayMetrics().heightPixels;

                int scaleFactor = 1;
                // Halves both sizes while either half would still reach the screen size. E.g.
                // 4000x3000 on a 1080x1920 screen becomes 2000x1500 with factor 2, then stops
                // because 1000 < 1080 and 750 < 1920.
                while ((photoWidth / 2) >= targetWidth || (photoHeight / 2) >= targetHeight) {
                    photoWidth = photoWidth / 2;
                    photoHeight = photoHeight / 2;
                    scaleFactor *= 2;
                }
                // On screens below 2048 in both dimensions, the factor is doubled once more when
                // the reduced size still exceeds 2048 on either side. E.g. 4200x1000 on 1080x1920
                // stops at 2100x500 with factor 2, and 2100 > 2048 raises the factor to 4.
                if (targetWidth < 2048 && targetHeight < 2048) {
                    if ((photoWidth > 2048 || photoHeight > 2048)) {
                        scaleFactor *= 2;
                    }
                }

                // Decode bitmap with inSampleSize set
                options = new BitmapFactory.Options();
                options.inSampleSize = scaleFactor;
                options.inMutable = true;
                Bitmap mRecursionBitmap;


                // retry the whole decode whenever it runs out of memory
                while (true) {
                    try {
                        fileInputStream = new FileInputStream(imageFile);
                        mRecursionBitmap = BitmapFactory.decodeStream(fileInputStream, null, options);

                        while (mRecursionBitmap != null && (mRecursionBitmap.getHeight() < 0 || mRecursionBitmap.getWidth() < 0)) {
                            options.inSampleSize *= 2;
                            mRecursionBitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
                        }


                        if (fileInputStream != null) {
                            try {
                                fileInputStream.close();
                                fileInputStream = null;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        //rotate bitmap if orientation is other than 0
                        bitmap = mRecursionBitmap;
                        // Only EXIF rotations of 90, 180 or 270 produce a new, filtered, rotated
                        // copy. Otherwise the decoded bitmap is returned as it is.
                        int angle = getImageOrientation(imageFile);
                        if (angle > 0) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(angle);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        }
                        return bitmap;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        if (fileInputStream != null) {
                            try {
                                fileInputStream.close();
                                fileInputStream = null;
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        options.inSampleSize *= 2;
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Converts the EXIF orientation tag to degrees for the three plain rotations. Normal or
     * mirrored orientations, a missing tag and read errors all give 0.
     */
    private static int getImageOrientation(File imgFile) {

        try {
            ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Looks up the media DATA column for the URI and returns the first row's value. A null cursor,
     * missing column or empty result throws inside the try and yields "". The finally block closes
     * the cursor on every path.
     */
    public static String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = BMAppController.getInstance().getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Counts whole days from calendarFrom to calendarTo, truncated toward zero: 36 hours gives 1
     * and minus 36 hours gives -1. A null argument gives 0. The 86,400,000 ms divisor fits in an
     * int.
     */
    public static int getDaysDifference(Calendar calendarFrom,Calendar calendarTo){
        int dayCount =0;
        if(calendarFrom!=null && calendarTo!=null) {
            long milliseconds = calendarTo.getTimeInMillis() - calendarFrom.getTimeInMillis();
            dayCount = (int) (milliseconds / (1000 * 60 * 60 * 24));
        }


        return dayCount;

    }

    /**
     * Puts the image URL into the handler's url query parameter on the BuildConfig base URL and
     * port. It then escapes only "$", space and "#", and the inserted URL is not otherwise
     * encoded.
     */
    public static String getEncodedImageUrl(String imgUrl){
        String photoUrl =  com.telbetec.buzzmobile.BuildConfig.BASE_URL + com.telbetec.buzzmobile.BuildConfig.GENERAL_PORT_NUMBER + "/Services/SPImageHandler.ashx?url=%s";
     return   BMUtility.formatGetUrl(String.format(photoUrl, imgUrl));
    }

    /**
     * Halves both sides together until neither exceeds 1600; e.g. 4000x3000 becomes 2000x1500,
     * then 1000x750. It always returns a new unfiltered scaled bitmap, even when no halving was
     * needed.
     */
    public static Bitmap getScaledBitmap(Bitmap b){
        int w=b.getWidth();
        int h=b.getHeight();
        while(w>1600||h>1600){
            w=w/2;
            h=h/2;
        }
        return Bitmap.createScaledBitmap(b,w,h,false);
    }

    /**
     * Whole values print with no decimals and others with two: 3.0 gives "3" and 3.456 gives
     * "3.46". Negative fractions such as -2.5 also take two places. The default locale decides the
     * decimal separator.
     */
    public static String setDecimalPoint(float score) {
        String formatString = "%.0f";
        if ((score % 1) != 0) {
            formatString = "%.2f";
        }
        return String.format(formatString, score);
    }

    /**
     * Binary-searches the case-insensitive "first last" names for the first entry not less than
     * the new one and inserts there, so an already sorted list stays sorted. Equal names go before
     * existing equal entries. E.g. inserting "Amy Fox" into ["Ann Lee", "Bob Ray"] ends with
     * fromIndex 0 and goes to the front.
     */
    public static void addToSortedList(ArrayList<BMSearchUserModel> sectionList, BMSearchUserModel bmSearchUserModel) {
        int fromIndex = 0;
        int toIndex = sectionList.size() - 1;
        int mid = (fromIndex + toIndex) / 2;
        while (fromIndex <= toIndex) {
            if ((sectionList.get(mid).getFirstName()+" "+sectionList.get(mid).getLastName()).compareToIgnoreCase((bmSearchUserModel.getFirstName()+" "+bmSearchUserModel.getLastName())) < 0)
                fromIndex = mid + 1;
            else
                toIndex = mid - 1;

            mid = (fromIndex + toIndex) / 2;
        }
        // An empty list, or a name greater than every entry, leaves fromIndex equal to the size,
        // so the item is appended.
        if(fromIndex==sectionList.size()){
            sectionList.add(bmSearchUserModel);
        }else {
            sectionList.add(fromIndex, bmSearchUserModel);
        }
    }

    /**
     * Zero and negative counts both show "0".
     */
    public static void setLikeOrCommentCount(int count, TextView countView) {
        if (count > 0) {
            countView.setText("" + count);
        } else {
            countView.setText("0");
        }
    }

    /**
     * Shows only the text before any "Error ID" marker in a long multi-line snackbar attached to
     * the Activity. The context must be an Activity.
     */
    public static void showSnackBar(Context context, String message) {
        String msg;
        String[] messageArray = getErrorMessage(message);
        if( messageArray!=null){
           msg= messageArray[0];
        }else {
            msg=message;
        }
        SnackbarManager.show(
                Snackbar.with(context).type(SnackbarType.MULTI_LINE)
                        .text(msg).duration(Snackbar.SnackbarDuration.LENGTH_LONG), ((Activity) context));
    }
}
