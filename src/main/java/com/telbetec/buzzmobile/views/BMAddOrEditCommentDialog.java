/*
 * An abstract comment dialog for adding a comment, replying to one or editing an existing one.
 * Subclasses receive the outcome through onSubmitComment and onDeleteComment. onCreate inflates
 * the layout and binds the views in initDialog, then sets fonts and wires listeners, and only then
 * applies edit mode or reply mode, so every later step depends on the bound fields. The anonymous
 * flag from the constructor can be flipped by the check row and is passed to onSubmitComment.
 * Close, a valid submit and delete all end in dismiss, which hides the keyboard before closing.
 */
package com.telbetec.buzzmobile.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.utilities.BMUtility;

public abstract class BMAddOrEditCommentDialog extends Dialog
{
    private EditText mCommentText;
    private ImageView mCloseImage;
    private Button mSubmitButton;
    /**
     * Existing comment text, prefilled in edit mode and reply mode after its newlines are turned
     * into HTML line breaks.
     */
    private final String mComment;
    private TextView mCharacterLeftText;
    private Button mDeleteButton;
    private Context mContext;
    private ImageView ivCheck ;
   private  RelativeLayout checkAnonymus;
    private LinearLayout linearLayoutSubmit;
    private TextView txtAddCommentTitle;
    /**
     * True selects edit mode; when false, types decides whether reply mode applies.
     */
    private final boolean mIsEditComment;
    /**
     * Compared case-insensitively with R.string.replay, and it must be non-null whenever
     * mIsEditComment is false because equalsIgnoreCase is called on it.
     */
    private String types;
    /**
     * Name of the person being replied to; a value of exactly one space is shown as the anonymous
     * label instead.
     */
    private String names;
    private TextView txtReplayName;
    /**
     * Current anonymous choice, which starts from the constructor argument, is flipped by the
     * check row and is sent with the submitted comment.
     */
    private boolean isAnonymous ;
    private TextView characterText ;
    /**
     * When false, initDialog hides the anonymous row, so isAnonymous can't change from its initial
     * value.
     */
    private boolean checkAnonymous;

    protected BMAddOrEditCommentDialog(Context context, boolean isEditComment, String comment, String types, String names,
                                       boolean isAnonymous, boolean checkAnonymous)
    {
        super(context);
        mContext = context;
        mIsEditComment = isEditComment;
        mComment = comment;
        this.types = types;
        this.names  = names ;
        this.isAnonymous = isAnonymous ;
        this .checkAnonymous = checkAnonymous ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Android requires window features to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_comment);

        // setOnClickListeners runs before setEditCommentInfo, so the prefilled setText there
        // already fires the TextWatcher and the counter starts from the prefilled length.
        initDialog();
        setView();
        setOnClickListeners();
        setEditCommentInfo();
        setRplyCommentInfo();
    }

    private void initDialog()
    {
        // Keeps the keyboard closed when the dialog opens, and lets the window resize instead of
        // being covered once the keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mCommentText = (EditText) findViewById(R.id.commentText);
        mCloseImage = (ImageView) findViewById(R.id.close);
        mSubmitButton = (Button) findViewById(R.id.submit);
        mDeleteButton = (Button) findViewById(R.id.delete);
        mCharacterLeftText = (TextView) findViewById(R.id.characterLeftText);
        txtAddCommentTitle = (TextView) findViewById(R.id.addCommentTitle);
        txtReplayName = (TextView) findViewById(R.id.txt_rply_name);
        characterText = (TextView)  findViewById(R.id.characterText) ;
        checkAnonymus = (RelativeLayout) findViewById(R.id.rel_layout_anonymus);
        ivCheck = (ImageView) findViewById(R.id.iv_check);
        linearLayoutSubmit = (LinearLayout) findViewById(R.id.li_layout) ;
        // With the row gone, its toggle listener can never fire.
        if(!checkAnonymous)
            checkAnonymus.setVisibility(View.GONE);

    }

    private void setView()
    {
        BMUtility.setCustomFont(mContext, findViewById(R.id.addCommentLayout), "Raleway-SemiBold.ttf");
        BMUtility.setCachedFont(mCommentText, "Raleway-Regular.ttf", mContext);
        BMUtility.setCachedFont(mSubmitButton, "Raleway-Bold.ttf", mContext);
    }

    private void setOnClickListeners()
    {
        mCloseImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Trimming rejects text made only of whitespace, but the 450 limit below counts
                // the untrimmed text, so spaces still count toward it.
                if(mCommentText.getText().toString().trim().length() == 0) {
                    BMUtility.showDialogOk(mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.please_enter_comment), mContext, false);
                }
                else if (mCommentText.getText().toString().length() <= 450)
                {
                    // The raw, untrimmed text is handed to the subclass before the dialog closes.
                    onSubmitComment(mCommentText.getText().toString(),isAnonymous);
                    dismiss();
                }
                else
                    BMUtility.showDialogOk(mContext.getResources().getString(R.string.error), mContext.getResources().getString(R.string.maximum_450_characters), mContext, false);
            }
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onDeleteComment();
                dismiss();
            }
        });

        mCommentText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Remaining count is 450 minus the current length, e.g. 440 characters show 10 and
                // 460 show -10. At that point submit refuses with the maximum-length error.
                mCharacterLeftText.setText(String.valueOf(450 - mCommentText.length()));
            }
        });


       checkAnonymus.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Icon and flag are flipped together so the image always matches the value that
               // will be submitted.
               if(isAnonymous)
               {
                   ivCheck.setImageResource(R.drawable.uncheck_icon);
                   isAnonymous = false ;

               }
               else
               {
                   ivCheck.setImageResource(R.drawable.check_icon);
                   isAnonymous = true ;

               }

           }
       });


    }



    private void setRplyCommentInfo(){
        // Reply mode applies only when not editing, so it never overlaps the edit setup that runs
        // just before it.
        if(!mIsEditComment && types.equalsIgnoreCase(mContext.getResources().getString(R.string.replay)))
        {
            txtReplayName.setVisibility(View.VISIBLE);
            txtAddCommentTitle.setVisibility(View.GONE);
            mCommentText.setHint(R.string.thanks_for_updates_feeling_proud_with_bajaj_allianz);
            characterText.setVisibility(View.GONE);
            mCharacterLeftText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_5E5E5E));
            mCharacterLeftText.setPadding(5,0,0,0);

            // Raw newlines would collapse when parsed as HTML, so they become <br/> first;
            // trailing whitespace is trimmed and the cursor is put at the end.
            mCommentText.setText(BMUtility.trimTrailingWhiteSpace(Html.fromHtml(mComment.replaceAll("\n", "<br/>")).toString()));
            mCommentText.setSelection(mCommentText.getText().length());
            // A name of a single space stands for an anonymous author.
            if (!names.equalsIgnoreCase(" "))
                txtReplayName.setText(mContext.getString(R.string.reply_to)+ " " + names);
            else
                txtReplayName.setText(mContext.getString(R.string.reply_to)+ " " + mContext.getResources().getString(R.string.anonymous));

        }

    }


    private void setEditCommentInfo()
    {
        if (mIsEditComment)
        {
            // Edit mode shows delete, relabels submit as update and sets the check icon from the
            // stored flag; add mode leaves the icon as the layout defines it.
            linearLayoutSubmit.setPadding(5,5,5,5);
            TextView addComment = (TextView) findViewById(R.id.addCommentTitle);
            addComment.setText(R.string.edit_comment);
            mCommentText.setText(BMUtility.trimTrailingWhiteSpace(Html.fromHtml(mComment.replaceAll("\n", "<br/>")).toString()));
            mCommentText.setSelection(mCommentText.getText().length());
            mDeleteButton.setVisibility(View.VISIBLE);
            mSubmitButton.setText(R.string.update);
            if (isAnonymous)
                ivCheck.setImageResource(R.drawable.check_icon);
            else
                ivCheck.setImageResource(R.drawable.uncheck_icon);
        }
        else
        {
            mDeleteButton.setVisibility(View.GONE);
        }
    }

    private void hideKeyBoard()
    {            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the currently focused view to close the keyboard.
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
    @Override
    public void dismiss()
    {
        // Keyboard is hidden while the dialog's window still exists.
        hideKeyBoard();
        super.dismiss();
    }

    /**
     * Called only after validation passes, with the untrimmed text and the current anonymous flag.
     */
    public abstract void onSubmitComment(String comment,boolean isAnonymus);
    /**
     * Reachable only in edit mode, where the delete button is visible; the dialog closes right
     * after.
     */
    public abstract void onDeleteComment();
}
