/*
 * A bottom bar for a content page with a comment entry box, a comment counter, a collect toggle, a
 * share button and a like counter. Host code pushes state in through setAttribute, setGiveNumber
 * and setCollection. User actions go back out through Consumer callbacks that carry the current
 * state, and clicks never change that state themselves. Tapping the entry box opens a
 * CommentPopupView, or the login screen when no user id is stored. Tapping the counter scrolls the
 * NestedScrollView registered through setNestedScrollView. Each click stream keeps only the first
 * tap in any 600 ms window.
 */
package com.app.zzqx.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.app.zzqx.LoginActivity;
import com.app.zzqx.R;
import com.app.zzqx.util.Utils;
import com.app.zzqx.view.pup.CommentPopupView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class CommentView extends RelativeLayout {
    private TextView tv_comments_content;
    private LinearLayout ll_comments_number;
    private ImageView iv_comments_uncollect;
    private ImageView iv_comments_number;
    private ImageView iv_comments_share;
    private TextView tv_comments_number;
    private View ll_comments_uncollect;
    private View ll_comments_content;
    private View ll_comments_share;
    private ImageView iv_comments_give;
    private TextView tv_comments_give;
    /**
     * Collect state last pushed in through setCollection. A click only reports it to
     * onCollectionCall, so the icon changes only when the host calls setCollection again.
     */
    private boolean isCollection = false;
    /**
     * Comment count from setAttribute. It is shown blank at 0 and as 999+ above 999.
     */
    private long number = 0;
    private long giveNumber = 0;
    /**
     * Like state from setGiveNumber. A click reports it to onClickGive without flipping it.
     */
    private boolean isGive=false;
    private Consumer<Boolean> onCollectionCall;
    private Consumer<Boolean> onClickShare;
    private Consumer<Boolean> onClickGive;
    private Consumer<String> onConfirm;
    /**
     * The hint handed to the popup. It is reset to contentHintDf on every entry box tap and on
     * every popup dismiss. A hint set through setAttribute therefore reaches the popup only when
     * showCommentPopupView is called directly, without a tap first.
     */
    private String contentHint = "";
    /**
     * The fallback hint that contentHint is reset to. It is replaced through setContentHintDf.
     */
    private String contentHintDf = "快来发表你的观点";
    private LinearLayout ll_comments_give;
    /**
     * A value kept for the host through getType and setType. The view only writes it, setting it
     * to 0 on each entry box tap.
     */
    private int type = 0;
    /**
     * This field and commentsRootView are both set by setNestedScrollView. While nestedScrollView
     * is null, goCommentsSection does nothing.
     */
    private NestedScrollView nestedScrollView;
    private View commentsRootView;
    /**
     * Every constructor builds the view through initView. This one passes no attributes, so all
     * four sections stay visible.
     */
    public CommentView(Context context) {
        super(context);
        initView(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public void setNestedScrollView(NestedScrollView nestedScrollView, View commentsRootView){
        this.nestedScrollView = nestedScrollView;
        this.commentsRootView = commentsRootView;
    }
    /**
     * Replaces the fallback hint, sets the current popup hint to the same text, and shows that
     * text at once as the entry box hint.
     */
    public void  setContentHintDf(String h){
        contentHintDf = h;
        contentHint = "";
        contentHint+=h;
        if(tv_comments_content!=null)tv_comments_content.setHint(contentHint);

    }

    public void setOnClickShare(Consumer<Boolean> onClickShare) {
        this.onClickShare = onClickShare;
    }

    public void setOnConfirm(Consumer<String> onConfirm) {
        this.onConfirm = onConfirm;
    }

    public boolean isCollection() {
        return isCollection;
    }

    /**
     * Stores the state and shows the collect icon when true or the uncollect icon when false.
     */
    public void setCollection(boolean collection) {
        isCollection = collection;
        if(null!=iv_comments_uncollect) {
            if (collection) {
                iv_comments_uncollect.setImageResource(R.mipmap.collect);
            } else {
                iv_comments_uncollect.setImageResource(R.mipmap.uncollect);
            }
        }
    }

    public void setOnCollectionCall(Consumer<Boolean> onCollectionCall) {
        this.onCollectionCall = onCollectionCall;
    }

    /**
     * Stores the count and, only if the text is non-empty, a new popup hint, then renders the
     * count. For example, 0 gives empty text, 1000 gives "999+" and 42 gives "42". A negative
     * count falls through to the last branch and is printed as is.
     */
    public void setAttribute(long number, String contentHint){
        this.number=number;
        if(!StringUtils.isEmpty(contentHint)){
            this.contentHint = contentHint;
        }
        if(null!=tv_comments_number) {
            if (number == 0) {
                tv_comments_number.setText("");
            } else if (number > 999) {
                tv_comments_number.setText("999+");
            } else {
                tv_comments_number.setText(String.valueOf(number));
            }
        }
    }


    /**
     * Stores the like count and state, then renders them. The count follows the same rule as
     * setAttribute (0 blank, above 999 "999+"), and the icon is dianzan_1 when liked and dianzan_0
     * otherwise.
     */
    public void setGiveNumber(long giveNumber, boolean isGive) {
        this.giveNumber = giveNumber;
        this.isGive = isGive;
        if(null!=tv_comments_give) {
            if (giveNumber == 0) {
                tv_comments_give.setText("");
            } else if (giveNumber > 999) {
                tv_comments_give.setText("999+");
            } else {
                tv_comments_give.setText(String.valueOf(giveNumber));
            }
        }
        if(null!=iv_comments_give){
            if(isGive){
                iv_comments_give.setImageResource(R.mipmap.dianzan_1);
            }else {
                iv_comments_give.setImageResource(R.mipmap.dianzan_0);
            }
        }
    }

    public void setOnClickGive(Consumer<Boolean> onClickGive) {
        this.onClickGive = onClickGive;
    }

    /**
     * Exposes the registered like listener so that host code can invoke or check it.
     */
    public Consumer<Boolean> getOnClickGive() {
        return onClickGive;
    }

    public long getGiveNumber() {
        return giveNumber;
    }

    public boolean isGive() {
        return isGive;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with attachToRoot true makes the layout's children children of this
        // RelativeLayout, which is why findViewById on this view finds them below.
        LayoutInflater.from(context).inflate(R.layout.comment_view, this, true);
        tv_comments_content = findViewById(R.id.tv_comments_content);
        ll_comments_number = findViewById(R.id.ll_comments_number);
        iv_comments_number = findViewById(R.id.iv_comments_number);
        tv_comments_number = findViewById(R.id.tv_comments_number);
        iv_comments_uncollect = findViewById(R.id.iv_comments_uncollect);
        iv_comments_share = findViewById(R.id.iv_comments_share);
        ll_comments_uncollect = findViewById(R.id.ll_comments_uncollect);
        ll_comments_share = findViewById(R.id.ll_comments_share);
        ll_comments_content = findViewById(R.id.ll_comments_content);
        ll_comments_give = findViewById(R.id.ll_comments_give);
        iv_comments_give = findViewById(R.id.iv_comments_give);
        tv_comments_give = findViewById(R.id.tv_comments_give);


        if (attrs != null) {
            // A missing attribute leaves its section visible.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommentView);
            boolean showComment = ta.getBoolean(R.styleable.CommentView_showComment, true);
            boolean showCollect = ta.getBoolean(R.styleable.CommentView_showCollect, true);
            boolean showShare = ta.getBoolean(R.styleable.CommentView_showShare, true);
            boolean showGive = ta.getBoolean(R.styleable.CommentView_showGive, true);
            ta.recycle();
            // Sections are only ever hidden here. No code in this class makes a hidden section
            // visible again.
            if (!showCollect) {
                ll_comments_uncollect.setVisibility(GONE);
            }
            if (!showShare) {
                ll_comments_share.setVisibility(GONE);
            }
            if (!showComment) {
                ll_comments_number.setVisibility(GONE);
            }
            if (!showGive) {
                ll_comments_give.setVisibility(GONE);
            }

        }

        // Runs the field defaults through the setters so that the counters start blank and the
        // collect and like icons start in their off state.
        setAttribute(number, contentHint);
        setGiveNumber(giveNumber, isGive);
        setCollection(isCollection);

        // throttleFirst passes the first click and drops any others within 600 ms, so a double tap
        // fires the callback only once. This pattern repeats for every section below.
        RxView.clicks(ll_comments_uncollect)
                .throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object obj) throws Exception {
                        if(onCollectionCall!=null){
                            onCollectionCall.accept(isCollection);
                        }
                    }
                });
        RxView.clicks(ll_comments_share)
                .throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object obj) throws Exception {
                        if(onClickShare!=null){
                            onClickShare.accept(true);
                        }
                    }
                });
        // Restores the fallback hint and resets type to 0 before opening, so each tap on the entry
        // box starts a plain comment, whatever hint or type was set before.
        RxView.clicks(ll_comments_content)
                .throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object obj) throws Exception {
                        contentHint = "";
                        contentHint+=contentHintDf;
                        type = 0;
                        showCommentPopupView();
                    }
                });
        // The counter does not open the popup. It only scrolls to the comments section.
        RxView.clicks(ll_comments_number)
                .throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object obj) throws Exception {
                        goCommentsSection();
                    }
                });
        // Reports the current like state. The icon and count change only when the host calls
        // setGiveNumber.
        RxView.clicks(ll_comments_give)
                .throttleFirst(600L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object obj) throws Exception {
                        if(onClickGive!=null){
                            onClickGive.accept(isGive);
                        }
                    }
                });


    }


    /**
     * 跳转到评论区
     */
    public void goCommentsSection() {
        // The scroll is posted to run later on the UI thread, after the current pass, so it reads
        // commentsRootView's laid-out position. getTop is measured from that view's parent, so it
        // matches the scroll offset when the parent is the scroll view's content. This path
        // assumes commentsRootView was given together with the scroll view.
        if(nestedScrollView!=null){
            nestedScrollView.post(new Runnable() {
                 @Override
                 public void run() {
                     nestedScrollView.scrollTo(0, commentsRootView.getTop());
                 }
             }
            );
        }

    }


    /**
     * Checks login against the top activity rather than this view's context. With no stored user
     * id, it sets result code 33333 on that activity, starts LoginActivity for a result with the
     * same request code, and returns without opening the popup.
     */
    public void showCommentPopupView() {
        Activity act = ActivityUtils.getTopActivity();
        String userid = Utils.getUserid(act);
        if (StringUtils.isEmpty(userid)) {
            act.setResult(33333);
            act.startActivityForResult(new Intent(act, LoginActivity.class), 33333);
            return;
        }
        initCommentPopupView();
    }

    private void initCommentPopupView() {
        // A new popup is built on each open. isDestroyOnDismiss(true) destroys it on dismiss, so
        // no popup instance is reused.
        CommentPopupView pop = new CommentPopupView(getContext());
        pop.setContentHint(contentHint);
        // onConfirm is read when the user confirms, not when the popup opens, so a listener
        // registered in between still gets the text.
        pop.setOnConfirm(new Consumer<String>() {
            @Override
            public void accept(String content) throws Exception {
                if(onConfirm!=null){
                    onConfirm.accept(content);
                }
            }
        });

        // autoFocusEditText(false) keeps the popup's text field from taking focus automatically
        // when it shows.
        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(true)
                .autoFocusEditText(false)
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {

                    }
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        // Puts the fallback hint back after every dismiss, so a custom hint is
                        // used for one popup only.
                        contentHint = "";
                        contentHint+=contentHintDf;
                    }
                    @Override
                    public void beforeShow(BasePopupView popupView) {
                    }

                    @Override
                    public void beforeDismiss(BasePopupView popupView) {

                    }

                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        // Returning false does not consume the back press, so XPopup's normal back
                        // handling applies.
                        return false;
                    }

                    @Override
                    public void onKeyBoardStateChanged(BasePopupView popupView, int height) {}
                    @Override
                    public void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft) {}
                    @Override
                    public void onClickOutside(BasePopupView popupView) {}
                    @Override
                    public void onCreated(BasePopupView popupView) {}
                })
                .asCustom(pop).show();
    }
}
