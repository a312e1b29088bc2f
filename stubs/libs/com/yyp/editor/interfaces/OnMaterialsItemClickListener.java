/*
 * Stand-in for the rich editor's OnMaterialsItemClickListener: a materials menu item was tapped.
 */
package com.yyp.editor.interfaces;

import com.yyp.editor.bean.MaterialsMenuBean;

public interface OnMaterialsItemClickListener {
    void onMaterialsItemClick(MaterialsMenuBean item);
}
