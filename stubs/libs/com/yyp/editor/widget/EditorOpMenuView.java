/*
 * Stand-in for the rich editor's EditorOpMenuView: a "+" button that opens the materials menu
 * (local image, local video, emoji).
 */
package com.yyp.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yyp.editor.RichEditor;
import com.yyp.editor.bean.MaterialsMenuBean;
import com.yyp.editor.interfaces.OnMaterialsItemClickListener;

/**
 * The "+" item toggles a row of three text items kept in materialsMenu, and closing that row gives
 * focus back to the editor when one has been set. Each item hands its bean to the listener.
 * setEmoji2Input and setInput2Emoji only swap the emoji item's label.
 */
public class EditorOpMenuView extends LinearLayout {
    private final LinearLayout materialsMenu;
    private final TextView emojiItem;
    private RichEditor richEditor;
    private OnMaterialsItemClickListener onMaterialsItemClickListener;

    public EditorOpMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        materialsMenu = new LinearLayout(context);
        TextView more = item("+");
        more.setOnClickListener(v -> {
            boolean open = materialsMenu.getVisibility() != VISIBLE;
            displayMaterialsMenuView(open);
            if (!open && richEditor != null) {
                richEditor.focusEditor();
            }
        });
        addView(more);
        materialsMenu.setVisibility(GONE);
        addView(materialsMenu);
        addMaterial(new MaterialsMenuBean(MaterialsMenuBean.MenuId.LOCAL_IMAGE, "图片"));
        addMaterial(new MaterialsMenuBean(MaterialsMenuBean.MenuId.LOCAL_VIDEO, "视频"));
        emojiItem = addMaterial(new MaterialsMenuBean(MaterialsMenuBean.MenuId.EMOJI, "表情"));
    }

    private TextView item(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(30, 20, 30, 20);
        return textView;
    }

    private TextView addMaterial(MaterialsMenuBean bean) {
        TextView textView = item(bean.getName());
        textView.setOnClickListener(v -> {
            if (onMaterialsItemClickListener != null) {
                onMaterialsItemClickListener.onMaterialsItemClick(bean);
            }
        });
        materialsMenu.addView(textView);
        return textView;
    }

    /**
     * The editor the menu works on; the "+" button gives it focus back when the menu closes.
     */
    public void setRichEditor(RichEditor richEditor) {
        this.richEditor = richEditor;
    }

    public void setOnMaterialsItemClickListener(OnMaterialsItemClickListener listener) {
        this.onMaterialsItemClickListener = listener;
    }

    public void displayMaterialsMenuView(boolean display) {
        materialsMenu.setVisibility(display ? VISIBLE : GONE);
    }

    /**
     * The emoji panel is open: its item now switches back to the keyboard.
     */
    public void setEmoji2Input() {
        emojiItem.setText("键盘");
    }

    public void setInput2Emoji() {
        emojiItem.setText("表情");
    }
}
