/*
 * Caps branchNameEdit of MineStore_ApplySalerFragment at 32 characters. After each change, a
 * longer text is cut to its first 32 characters and a short toast is shown. The cursor stays where
 * it was, or moves to the new end if it now lies past it.
 */
package cn.tormerio.base.mine.store;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.Toast;

final class ApplySalerNameWatcher implements TextWatcher {
    final MineStore_ApplySalerFragment fragment;

    ApplySalerNameWatcher(MineStore_ApplySalerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable text = this.fragment.branchNameEdit.getText();
        if (text.length() > 32) {
            int selectionEnd = Selection.getSelectionEnd(text);
            Toast.makeText(this.fragment.context, "店铺名称长度不能超过32个字符\t", Toast.LENGTH_SHORT).show();
            // setText fires this watcher again, which passes because the text is now 32 long; a
            // cursor at 40 ends at 32.
            this.fragment.branchNameEdit.setText(text.toString().substring(0, 32));
            Editable newText = this.fragment.branchNameEdit.getText();
            Selection.setSelection(newText, selectionEnd > newText.length() ? newText.length() : selectionEnd);
        }
    }
}
