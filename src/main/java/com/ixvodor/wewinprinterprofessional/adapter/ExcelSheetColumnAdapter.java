/*
 * Binds a list of SheetColumnEntity spreadsheet columns to RecyclerView rows. Each row shows the
 * column index, a name taken from the first or second row, removable chips for the type codes 0 to
 * 3 in the entity's type list, and a check box. Binding is not read-only: it clears or prunes type
 * lists and unchecks columns whose name is empty or fails UtilsConfig.isCorrect, and records this
 * in changedTypeList for the caller to poll and reset. Row taps toggle the check box, chip taps
 * remove a type and rebind the row, and the add-type button is passed to the
 * IExcelSheetColumnAdapterListener. Binding also captures the first row's type button and the
 * first visible chip of the row at showDeleteDialogID for the caller to fetch.
 */
package com.ixvodor.wewinprinterprofessional.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.entity.SheetColumnEntity;
import com.ixvodor.wewinprinterprofessional.utils.UtilsConfig;

import java.util.List;

public class ExcelSheetColumnAdapter extends RecyclerView.Adapter<ExcelSheetColumnAdapter.ExcelSheetColumnViewHolder> {
    private List<SheetColumnEntity> columnEntityList;
    /**
     * Chip of the row at showDeleteDialogID, found during binding; it stays set across binds until
     * setFirstTypeView clears it, the text chip always claims it, and later chips claim it only
     * while it is null.
     */
    private TextView firstTypeView;
    /**
     * Type button of the row bound at position 0, replaced on every bind of that position.
     */
    private ImageButton firstImageButton;
    private Context ctx;
    private IExcelSheetColumnAdapterListener listener;
    /**
     * False takes column names from each entity's first row, true from its second row.
     */
    private boolean hasColumnTitleName = false;
    /**
     * Set whenever binding drops or flags a type, or unchecks a column because its name is empty
     * or rejected; only the setter clears it.
     */
    private boolean changedTypeList = false;
    // 是否是重导入保留类型
    private boolean isReImport = false;
    // 是否需要显示第一个弹窗tips
    private int showDeleteDialogID = -1;

    public ExcelSheetColumnAdapter(Context context, List<SheetColumnEntity> columnEntityList) {
        // Kept by reference, not copied, so the changes made while binding and clicking reach the
        // caller's list.
        this.columnEntityList = columnEntityList;
        this.ctx = context;
    }

    @NonNull
    @Override
    public ExcelSheetColumnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View holdView = LayoutInflater.from(parent.getContext()).inflate(R.layout.excel_column_list_new_item, parent, false);
        return new ExcelSheetColumnViewHolder(holdView);
    }

    @Override
    public void onBindViewHolder(@NonNull ExcelSheetColumnViewHolder holder, int position) {
        SheetColumnEntity entity = columnEntityList.get(position);
        if (entity != null) {
            // Empty-name rule: a column whose shown name is empty keeps no checked state, and
            // outside re-import its types are also discarded, while re-import keeps them.
            if (!hasColumnTitleName) {
                // 首行名称
                if(TextUtils.isEmpty(entity.getFirstRow())) {
                    if(!entity.getTypeList().isEmpty()) {
                        if(!isReImport) {
                            entity.getTypeList().clear();
                            entity.setColumnChecked(false);
                        } else {
                            entity.setColumnChecked(false);
                        }
                        changedTypeList = true;
                    }
                }
                // The name is written to the view before the chips are decided, because the chip
                // checks below read it back from holder.columnName.
                holder.columnName.setText(entity.getFirstRow());
            } else {
                // 第二行名称
                if(TextUtils.isEmpty(entity.getSecondRow())) {
                    if(!entity.getTypeList().isEmpty()) {
                        if(!isReImport) {
                            entity.getTypeList().clear();
                            entity.setColumnChecked(false);
                        } else {
                            entity.setColumnChecked(false);
                        }
                        changedTypeList = true;
                    }
                }
                holder.columnName.setText(entity.getSecondRow());
            }
            if(position == 0) {
                firstImageButton = holder.typeButton;
            }
            holder.columnIndex.setText(String.valueOf(entity.getIndex()));
            // Every chip is hidden first because holders are recycled; only the types present
            // below are made visible again.
            holder.columnTypeText.setVisibility(View.GONE);
            holder.columnTypeBarCode.setVisibility(View.GONE);
            holder.columnTypeQrCode.setVisibility(View.GONE);
            holder.columnTypeRfid.setVisibility(View.GONE);
            holder.columnTypeTips.setVisibility(View.GONE);
            if(entity.getTypeList() != null) {
                // This holds the column name for the current mode: the first row unless
                // hasColumnTitleName is set.
                String columnName = entity.getFirstRow();
                if(hasColumnTitleName) {
                    columnName = entity.getSecondRow();
                }
                // Type 0 drives the text chip, which shows only for a non-empty name.
                if(entity.getTypeList().contains(0) && !TextUtils.isEmpty(holder.columnName.getText().toString())) {
                    holder.columnTypeText.setVisibility(View.VISIBLE);
                    if(position == showDeleteDialogID) {
                        firstTypeView = holder.columnTypeText;
                    }
                } else {
                    holder.columnTypeText.setVisibility(View.GONE);
                }
                // Type 1 (barcode chip) and type 3 (RFID chip) also need the name to pass
                // UtilsConfig.isCorrect; a passing name gets the grey style with the regular
                // delete icon.
                if(entity.getTypeList().contains(1)) {
                    if(UtilsConfig.isCorrect(columnName)) {
                        if(TextUtils.isEmpty(holder.columnName.getText().toString())) {
                            holder.columnTypeBarCode.setVisibility(View.GONE);
                        } else {
                            holder.columnTypeBarCode.setVisibility(View.VISIBLE);
                        }
                        if(position == showDeleteDialogID && firstTypeView == null) {
                            firstTypeView = holder.columnTypeBarCode;
                        }
                        // The normal style is set explicitly because a recycled holder may still
                        // carry the red style from another row.
                        holder.columnTypeBarCode.setTextColor(ColorUtils.getColor(R.color.radio_text_disable));
                        holder.columnTypeBarCode.setBackgroundResource(R.drawable.excel_item_type_bg);
                        holder.columnTypeBarCode.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ctx.getResources().getDrawable(R.drawable.excel_item_del_icon), null);
                    } else {
                        // Rejected name outside re-import: the barcode type is dropped from the
                        // entity. During re-import it stays in the list, and the chip is drawn red
                        // with a red delete icon instead.
                        if(!isReImport) {
                            holder.columnTypeBarCode.setVisibility(View.GONE);
                            // The Integer cast makes List.remove delete the value 1, not the
                            // element at index 1.
                            entity.getTypeList().remove((Integer) 1);
                        } else {
                            if(TextUtils.isEmpty(holder.columnName.getText().toString())) {
                                holder.columnTypeBarCode.setVisibility(View.GONE);
                            } else {
                                holder.columnTypeBarCode.setVisibility(View.VISIBLE);
                            }
                            holder.columnTypeBarCode.setTextColor(Color.RED);
                            holder.columnTypeBarCode.setBackgroundResource(R.drawable.excel_item_type_red_bg);
                            holder.columnTypeBarCode.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ctx.getResources().getDrawable(R.drawable.excel_item_del_red_icon), null);
                        }
                        changedTypeList = true;
                    }
                }
                // Type 2 (QR code chip) follows the same empty-name rule as the text chip, with no
                // name check.
                if(entity.getTypeList().contains(2) && !TextUtils.isEmpty(holder.columnName.getText().toString())) {
                    holder.columnTypeQrCode.setVisibility(View.VISIBLE);
                    if(position == showDeleteDialogID && firstTypeView == null) {
                        firstTypeView = holder.columnTypeQrCode;
                    }
                } else {
                    holder.columnTypeQrCode.setVisibility(View.GONE);
                }
                // Same rule as the barcode chip, applied to type 3 and the RFID chip.
                if(entity.getTypeList().contains(3)) {
                    if(UtilsConfig.isCorrect(columnName)) {
                        if(TextUtils.isEmpty(holder.columnName.getText().toString())) {
                            holder.columnTypeRfid.setVisibility(View.GONE);
                        } else {
                            holder.columnTypeRfid.setVisibility(View.VISIBLE);
                        }
                        if(position == showDeleteDialogID && firstTypeView == null) {
                            firstTypeView = holder.columnTypeRfid;
                        }
                        holder.columnTypeRfid.setTextColor(ColorUtils.getColor(R.color.radio_text_disable));
                        holder.columnTypeRfid.setBackgroundResource(R.drawable.excel_item_type_bg);
                        holder.columnTypeRfid.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ctx.getResources().getDrawable(R.drawable.excel_item_del_icon), null);
                    } else {
                        if(!isReImport) {
                            holder.columnTypeRfid.setVisibility(View.GONE);
                            entity.getTypeList().remove((Integer) 3);
                        } else {
                            if(TextUtils.isEmpty(holder.columnName.getText().toString())) {
                                holder.columnTypeRfid.setVisibility(View.GONE);
                            } else {
                                holder.columnTypeRfid.setVisibility(View.VISIBLE);
                            }
                            holder.columnTypeRfid.setTextColor(Color.RED);
                            holder.columnTypeRfid.setBackgroundResource(R.drawable.excel_item_type_red_bg);
                            holder.columnTypeRfid.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ctx.getResources().getDrawable(R.drawable.excel_item_del_red_icon), null);
                        }
                        changedTypeList = true;
                    }
                }
            }
            // A column with no types never shows as checked: both the entity flag and the box are
            // cleared, for example after its last type was pruned above.
            if(entity.getTypeList().isEmpty()) {
                entity.setColumnChecked(false);
                holder.columnCheckBox.setChecked(false);
            } else {
                holder.columnCheckBox.setChecked(entity.isColumnChecked());
            }
            // Row tap: an empty name shows an error message. A checked row is unchecked and
            // reported through onChangeUnCheckBox. An unchecked row with no types asks the
            // listener for a type via onTypeAdd and stays unchecked, while one with types becomes
            // checked. Both unchecked paths then send the whole list to onCheckedChange.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(TextUtils.isEmpty(holder.columnName.getText().toString())) {
                        GlobalDialogManager.getInstance().make(view.getContext().getString(R.string.excel_column_type_error_tips)).showMessage();
                    } else {
                        if (holder.columnCheckBox.isChecked()) {
                            holder.columnCheckBox.setChecked(!holder.columnCheckBox.isChecked());
                            columnEntityList.get(position).setColumnChecked(holder.columnCheckBox.isChecked());
                            if (listener != null) {
                                listener.onChangeUnCheckBox(position);
                            }
                        } else {
                            if(entity.getTypeList().isEmpty()) {
                                if (listener != null) {
                                    listener.onTypeAdd(position);
                                }
                            } else {
                                holder.columnCheckBox.setChecked(!holder.columnCheckBox.isChecked());
                                columnEntityList.get(position).setColumnChecked(holder.columnCheckBox.isChecked());
                            }
                            if (listener != null) {
                                listener.onCheckedChange(columnEntityList);
                            }
                        }
                    }
                }
            });

            // The add-type button defers to onTypeAdd, guarded by the same empty-name message as
            // the row tap.
            holder.typeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(TextUtils.isEmpty(holder.columnName.getText().toString())) {
                        GlobalDialogManager.getInstance().make(view.getContext().getString(R.string.excel_column_type_error_tips)).showMessage();
                        return;
                    }
                    if(listener != null) {
                        listener.onTypeAdd(position);
                    }
                }
            });

            // One listener serves all four chips. A tap removes that chip's type code from the
            // entity, unchecks the column once no types remain, and rebinds the row so the chip
            // disappears. For example, a checked column with types [1, 2] tapped on its QR code
            // chip keeps [1] and stays checked.
            View.OnClickListener typeClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.columnTypeText:
                            entity.getTypeList().remove((Integer) 0);
                            break;
                        case R.id.columnTypeBarCode:
                            entity.getTypeList().remove((Integer) 1);
                            break;
                        case R.id.columnTypeQrCode:
                            entity.getTypeList().remove((Integer) 2);
                            break;
                        case R.id.columnTypeRfid:
                            entity.getTypeList().remove((Integer) 3);
                            break;
                    }
                    if(entity.getTypeList().isEmpty()) {
                        entity.setColumnChecked(false);
                    }
                    notifyItemChanged(position);
                }
            };
            holder.columnTypeText.setOnClickListener(typeClickListener);
            holder.columnTypeBarCode.setOnClickListener(typeClickListener);
            holder.columnTypeQrCode.setOnClickListener(typeClickListener);
            holder.columnTypeRfid.setOnClickListener(typeClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return columnEntityList == null ? 0 : columnEntityList.size();
    }

    public List<SheetColumnEntity> getColumnEntityList() {
        return columnEntityList;
    }

    public void setColumnEntityList(List<SheetColumnEntity> columnEntityList) {
        // Only swaps the reference; the adapter must still be notified for rows to update.
        this.columnEntityList = columnEntityList;
    }

    public boolean isHasColumnTitleName() {
        return hasColumnTitleName;
    }

    public void setHasColumnTitleName(boolean hasColumnTitleName) {
        // Takes effect at the next bind, which may then clear the types of columns whose name in
        // the newly chosen row is empty.
        this.hasColumnTitleName = hasColumnTitleName;
    }

    public IExcelSheetColumnAdapterListener getListener() {
        return listener;
    }

    public void setListener(IExcelSheetColumnAdapterListener listener) {
        this.listener = listener;
    }

    public TextView getFirstTypeView() {
        return firstTypeView;
    }

    public void setFirstTypeView(TextView firstTypeView) {
        this.firstTypeView = firstTypeView;
    }

    public ImageButton getFirstImageButton() {
        return firstImageButton;
    }

    public void setFirstImageButton(ImageButton firstImageButton) {
        this.firstImageButton = firstImageButton;
    }

    public boolean isChangedTypeList() {
        return changedTypeList;
    }

    public void setChangedTypeList(boolean changedTypeList) {
        // Binding only ever sets the flag to true, so callers reset it here after reading it.
        this.changedTypeList = changedTypeList;
    }

    public boolean isReImport() {
        return isReImport;
    }

    public void setReImport(boolean reImport) {
        // On the next bind, chooses between discarding types of empty-named or rejected columns
        // and keeping them, with rejected barcode and RFID chips shown in red.
        isReImport = reImport;
    }

    public int getShowDeleteDialogID() {
        return showDeleteDialogID;
    }

    public void setShowDeleteDialogID(int showDeleteDialogID) {
        // Position whose first visible chip is captured as firstTypeView; the default -1 matches
        // no row.
        this.showDeleteDialogID = showDeleteDialogID;
    }

    /**
     * onCheckedChange receives the full list after a tap on an unchecked row, onTypeAdd the
     * position that needs a type chosen, and onChangeUnCheckBox the position a tap unchecked.
     */
    public interface IExcelSheetColumnAdapterListener {
        void onCheckedChange(List<SheetColumnEntity> entities);
        void onTypeAdd(int position);
        void onChangeUnCheckBox(int position);
    }

    /**
     * Caches the row's views once per inflated layout so binding does not repeat findViewById.
     */
    static class ExcelSheetColumnViewHolder extends RecyclerView.ViewHolder {
        public TextView columnIndex;
        public TextView columnName;
        public TextView columnTypeTips;
        public TextView columnTypeText;
        public TextView columnTypeBarCode;
        public TextView columnTypeQrCode;
        public TextView columnTypeRfid;
        public ImageButton typeButton;
        public CheckBox columnCheckBox;
        public ExcelSheetColumnViewHolder(View itemView) {
            super(itemView);
            columnIndex = itemView.findViewById(R.id.columnIndex);
            columnName = itemView.findViewById(R.id.columnName);
            columnTypeTips = itemView.findViewById(R.id.columnTypeTips);
            typeButton = itemView.findViewById(R.id.typeButton);
            columnCheckBox = itemView.findViewById(R.id.columnCheckBox);
            columnTypeText = itemView.findViewById(R.id.columnTypeText);
            columnTypeBarCode = itemView.findViewById(R.id.columnTypeBarCode);
            columnTypeQrCode = itemView.findViewById(R.id.columnTypeQrCode);
            columnTypeRfid = itemView.findViewById(R.id.columnTypeRfid);
        }
    }
}
