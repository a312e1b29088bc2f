/*
 * Attached popup listing forum plates: the caller sets the list and an optional preselected index
 * before showing, onCreate builds one row per plate, and a tap stores that row's index and
 * dismisses, after which getChooseForumPlate returns the pick.
 */
package com.app.zzqx.view.pup;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.zzqx.R;
import com.app.zzqx.bean.ForumPlateListBean;
import com.lxj.xpopup.core.AttachPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择板块：列表挂在标题栏下，点击选中并关闭
 */
public class BBsPublishingPopupView extends AttachPopupView {
    private List<ForumPlateListBean> forumPlateListBeans = new ArrayList<>();
    /**
     * -1 until set or tapped.
     */
    private int chooseIndex = -1;

    public BBsPublishingPopupView(@NonNull Context context) {
        super(context);
    }

    public void setForumPlateListBeans(List<ForumPlateListBean> forumPlateListBeans) {
        // Rows are built once in onCreate, so a list set later is not shown but does change what
        // getChooseForumPlate returns.
        this.forumPlateListBeans = forumPlateListBeans;
    }

    public void setChooseIndex(int chooseIndex) {
        this.chooseIndex = chooseIndex;
    }

    /**
     * 选中的板块，没有选中时为 null
     */
    public ForumPlateListBean getChooseForumPlate() {
        // Any out-of-range index gives null: with 3 plates, index 3 or -1 both return null.
        if (chooseIndex < 0 || chooseIndex >= forumPlateListBeans.size()) {
            return null;
        }
        return forumPlateListBeans.get(chooseIndex);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pup_bbs_publishing;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout llPlates = findViewById(R.id.ll_plates);
        for (int i = 0; i < forumPlateListBeans.size(); i++) {
            TextView tvPlate = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_plate, llPlates, false);
            tvPlate.setText(forumPlateListBeans.get(i).getName());
            // Copied so each row's click keeps its own index.
            final int index = i;
            tvPlate.setOnClickListener(v -> {
                chooseIndex = index;
                dismiss();
            });
            llPlates.addView(tvPlate);
        }
    }
}
