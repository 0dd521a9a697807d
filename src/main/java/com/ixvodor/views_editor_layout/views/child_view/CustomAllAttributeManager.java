/*
 * Holds one widget's full set of attribute objects (view, text, time text, watermark text, image,
 * line, 2D code, barcode, RFID, table, data source) plus a row-by-column grid of table-cell
 * attributes, and copies them all by Java serialization. Cell access goes through
 * getCustomFormItemAttribute, which creates and stores a fresh cell whenever the requested row or
 * column lies beyond the grid, so callers get an entry instead of an index error. The property
 * listener is shared state: setting it pushes it into ten of the attribute objects and into every
 * cell within the table attribute's row and column counts, and setCustomFormItemAttribute hands it
 * to each cell it stores. Both listeners are transient, so copies made by Clone start without
 * them.
 */
package com.ixvodor.views_editor_layout.views.child_view;

import com.ixvodor.views_editor_layout.interfaces.ICustomViewEventChangedListener;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewPropertyChangedListener;
import com.ixvodor.views_editor_layout.views.child_view.code_view.CustomCodeAttribute;
import com.ixvodor.views_editor_layout.views.child_view.code_view.CustomCodeBarAttribute;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormAttribute;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormItemAttribute;
import com.ixvodor.views_editor_layout.views.child_view.image_view.CustomImageAttribute;
import com.ixvodor.views_editor_layout.views.child_view.line_view.CustomLineAttribute;
import com.ixvodor.views_editor_layout.views.child_view.rfid_view.CustomRfidAttribute;
import com.ixvodor.views_editor_layout.views.child_view.text_view.CustomTextAttribute;
import com.ixvodor.views_editor_layout.views.child_view.text_view.CustomTextTimeAttribute;
import com.ixvodor.views_editor_layout.views.child_view.text_view.CustomTextWaterAttribute;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable so the whole manager can go through ObjectOutputStream; fields that must not travel
 * with a copy are marked transient.
 */
public class CustomAllAttributeManager implements Serializable {

    /**
     * Transient, so serialization drops it; it is the listener given to the attribute objects and
     * to every cell stored through setCustomFormItemAttribute.
     */
    private transient ICustomViewPropertyChangedListener mICustomViewPropertyChangedListener;

    /**
     * Only stored and returned here; like the property listener it is transient and is not carried
     * into copies.
     */
    private transient ICustomViewEventChangedListener mICustomViewEventChangedListener;

    //region 各种控件的属性，以便于复制

    /**
     * 表格Item的属性，以数据形式存储
     */
    private final List<List<CustomFormItemAttribute>> mCustomFormItemAttributeList = new ArrayList<>();

    /**
     * 获取表格Item的属性,防止表格控件变大，触发空指针
     */
    public CustomFormItemAttribute getCustomFormItemAttribute(int column, int row) {
        // Outer index is the row, inner index the column; rows may have different lengths, and
        // padding rows added by the setter start empty. When the row is missing, a new cell is
        // stored at (column, row) through the setter, which also pads the rows and columns before
        // it.
        if (mCustomFormItemAttributeList.size() <= row) {
            CustomFormItemAttribute tmp = new CustomFormItemAttribute(this);
            setCustomFormItemAttribute(column, row, tmp);
            return tmp;
        } else {
            // Row exists but has no slot at column: store a new cell there. For example, a row of
            // 2 cells asked for column 4 gets fresh cells at 2 and 3 and the new one at 4.
            if (mCustomFormItemAttributeList.get(row).size() <= column) {
                CustomFormItemAttribute tmp = new CustomFormItemAttribute(this);
                setCustomFormItemAttribute(column, row, tmp);
                return tmp;
            }
        }
        // Existing entry; no object is created on this path.
        return mCustomFormItemAttributeList.get(row).get(column);
    }

    /**
     * 设置表格Item的属性，对于比较宽大的表格，属性里面需要自动填充
     *
     * @param column      列
     * @param row         行
     * @param attribute   表格子控件的属性
     */
    public void setCustomFormItemAttribute(int column, int row, CustomFormItemAttribute attribute) {
        // The attribute must not be null, because its listener is assigned before it is stored.
        attribute.setIViewAttributeChangedListener(mICustomViewPropertyChangedListener);

        // New row beyond the current grid: build it with fresh cells before column, then pad the
        // outer list with empty rows up to row. Example: on an empty grid, set(2, 1, a) gives [[],
        // [new, new, a]].
        if (mCustomFormItemAttributeList.size() <= row) {
            List<CustomFormItemAttribute> temList = new ArrayList<>();

            while (temList.size() < column) {
                temList.add(new CustomFormItemAttribute(this));
            }

            temList.add(column, attribute);

            while (mCustomFormItemAttributeList.size() < row) {
                mCustomFormItemAttributeList.add(new ArrayList<>());
            }
            mCustomFormItemAttributeList.add(row, temList);
        } else {
            List<CustomFormItemAttribute> temList = mCustomFormItemAttributeList.get(row);
            while (temList.size() < column) {
                temList.add(new CustomFormItemAttribute(this));
            }

            // After padding the size is at least column; when a cell already sits at column it is
            // removed first, so the add replaces it instead of shifting later cells right.
            if (temList.size() > column) {
                temList.remove(column);
            }
            temList.add(column, attribute);
        }
    }

    /**
     * 移除最后一列的列表的Item属性
     */
    public void removeCustomFormItemAttributeLastColumnList() {
        // Nothing to do for an empty grid.
        if (mCustomFormItemAttributeList.size() < 1) {
            return;
        }

        // The index to drop is the first row's width minus one and is applied to every row long
        // enough to have it; for example, with row widths 3 and 5, index 2 is removed from both
        // rows.
        int columnSize = mCustomFormItemAttributeList.get(0).size() - 1;
        if (columnSize < 0) {
            return;
        }
        int rowSize = mCustomFormItemAttributeList.size();

        for (int row = 0; row < rowSize; row++) {
            if (mCustomFormItemAttributeList.get(row).size() > columnSize) {
                mCustomFormItemAttributeList.get(row).remove(columnSize);
            }
        }
    }

    /**
     * 移除最后一行的列表Item数据
     */
    public void removeCustomFormItemAttributeLastRowList() {
        // Drops the whole last row list; no-op when there are no rows.
        if (mCustomFormItemAttributeList.size() < 1) {
            return;
        }

        int AllRowSize = mCustomFormItemAttributeList.size() - 1;
        mCustomFormItemAttributeList.remove(AllRowSize);
    }

    /**
     * 获取表格最后一个Item的宽高
     */
    public int[] getCustomFormViewLastItemSize(int columnNumber, int rowNumber, boolean isAddColumnWidth, boolean isAddRowHeight) {
        // Result is {width, height}; it stays {0, 0} when the grid or its last row is empty, or
        // when an adjusted index is negative.
        int[] lastItemSize = new int[]{0, 0};
        int rowSize = mCustomFormItemAttributeList.size();
        if (rowSize < 1) {
            return lastItemSize;
        }
        // The column bound comes from the last row's width only.
        int columnSize = mCustomFormItemAttributeList.get(rowSize - 1).size();
        if (columnSize < 1) {
            return lastItemSize;
        }

        // When a column or row is being added, the index is moved back by one before clamping.
        // Example: columnNumber 4 with isAddColumnWidth true and a last row of 3 cells gives
        // min(3, 2) = 2; rowNumber 3 with isAddRowHeight false and 3 rows gives min(3, 2) = 2, so
        // cell (2, 2) is read.
        columnNumber = isAddColumnWidth ? (columnNumber - 1) : columnNumber;
        columnNumber = Math.min(columnNumber, columnSize - 1);

        rowNumber = isAddRowHeight ? (rowNumber - 1) : rowNumber;
        rowNumber = Math.min(rowNumber, rowSize - 1);

        if (columnNumber < 0 || rowNumber < 0) {
            return lastItemSize;
        }

        // Goes through the lazy getter, so if the chosen row is shorter than the last row, a new
        // cell is created and stored and its size is returned.
        CustomFormItemAttribute lastItemAttribute = getCustomFormItemAttribute(columnNumber, rowNumber);
        if (lastItemAttribute == null) {
            return lastItemSize;
        }
        lastItemSize[0] = lastItemAttribute.getWidth();
        lastItemSize[1] = lastItemAttribute.getHeight();
        return lastItemSize;
    }

    /**
     * 设置属性改变的监听
     */
    public void setICustomViewPropertyChangedListener(ICustomViewPropertyChangedListener ICustomViewPropertyChangedListener) {
        // Stored first so that cells created by getCustomFormItemAttribute in the loop below
        // receive this new listener through setCustomFormItemAttribute.
        mICustomViewPropertyChangedListener = ICustomViewPropertyChangedListener;
        // Ten attribute objects get the listener; the data-source attribute is not among them.
        getCustomViewAttribute().setIViewAttributeChangedListener(ICustomViewPropertyChangedListener);
        getCustomTextAttribute().setIViewAttributeChangedListener(ICustomViewPropertyChangedListener);
        getCustomTextTimeAttribute().setIViewAttributeChangedListener(ICustomViewPropertyChangedListener);
        getCustomTextWaterAttribute().setIViewAttributeChangedListener(ICustomViewPropertyChangedListener);
        getCustomImageAttribute().setIViewAttributeChangedListener(ICustomViewPropertyChangedListener);
        getCustomLineAttribute().setIViewAttributeChangedListener(ICustomViewPropertyChangedListener);
        getCustomCodeAttribute().setIViewAttributeChangedListener(ICustomViewPropertyChangedListener);
        getCustomCodeBarAttribute().setIViewAttributeChangedListener(ICustomViewPropertyChangedListener);
        getCustomRfidAttribute().setIViewAttributeChangedListener(ICustomViewPropertyChangedListener);
        getCustomFormAttribute().setIViewAttributeChangedListener(ICustomViewPropertyChangedListener);

        // Bounds come from the table attribute, not from the grid list, so any missing cell inside
        // those counts is created here; cells outside them keep whatever listener they had.
        for (int row = 0; row < mCustomFormAttribute.getRowNumbers(); row++) {
            for (int column = 0; column < mCustomFormAttribute.getColumnNumbers(); column++) {
                CustomFormItemAttribute customFormItemAttribute = getCustomFormItemAttribute(column, row);
                if (customFormItemAttribute != null) {
                    customFormItemAttribute.setIViewAttributeChangedListener(ICustomViewPropertyChangedListener);
                }
            }
        }
    }

    /**
     * 克隆数据
     */
    public CustomAllAttributeManager Clone() {
        // Any exception ends here and makes this method return null, including the one raised when
        // the generic Clone returns null for the text, image or a cell copy and a method is then
        // called on it.
        try {
            // The new manager starts with its own default attributes and null listeners; the
            // setters below replace the defaults with copies.
            CustomAllAttributeManager tmp = new CustomAllAttributeManager();
            //克隆所有的属性

            tmp.setCustomViewAttribute(Clone(mCustomViewAttribute));

            // The text and image copies are rebound to the new manager, so they refer to tmp
            // instead of this one.
            CustomTextAttribute clone = Clone(mCustomTextAttribute);
            clone.setCustomAllAttributeManager(tmp);
            tmp.setCustomTextAttribute(clone);
            tmp.setCustomTextTimeAttribute(Clone(mCustomTextTimeAttribute));
            tmp.setCustomTextWaterAttribute(Clone(mCustomTextWaterAttribute));

            CustomImageAttribute image = Clone(mCustomImageAttribute);
            image.setCustomAllAttributeManager(tmp);
            tmp.setCustomImageAttribute(image);

            tmp.setCustomLineAttribute(Clone(mCustomLineAttribute));
            tmp.setCustomCodeAttribute(Clone(mCustomCodeAttribute));
            tmp.setCustomCodeBarAttribute(Clone(mCustomCodeBarAttribute));
            tmp.setCustomFormAttribute(Clone(mCustomFormAttribute));
            tmp.setCustomViewDataSourceAttribute(Clone(mCustomViewDataSourceAttribute));
            tmp.setCustomRfidAttribute(Clone(mCustomRfidAttribute));


            // Cells are copied over the table attribute's row and column counts, and reading them
            // through the lazy getter can add missing cells to this manager's own grid. Each copy
            // is rebound to tmp and stored with tmp's listener, which is still null at this point.
            for (int row = 0; row < mCustomFormAttribute.getRowNumbers(); row++) {
                for (int column = 0; column < mCustomFormAttribute.getColumnNumbers(); column++) {
                    CustomFormItemAttribute customFormItemAttribute = getCustomFormItemAttribute(column, row);
                    if (customFormItemAttribute != null) {
                        CustomFormItemAttribute clone1 = Clone(customFormItemAttribute);
                        clone1.setCustomAllAttributeManager(tmp);
                        tmp.setCustomFormItemAttribute(column, row, clone1);
                    }
                }
            }

            return tmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 通过序列化深拷贝对象，失败时返回null
     */
    public <T extends Serializable> T Clone(T obj) {
        T clonedObj = null;
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        ObjectInputStream ois = null;
        ByteArrayInputStream bais = null;
        try {
            // Round trip: the object graph is written to an in-memory byte array and read back,
            // yielding a copy that shares no serialized objects with obj; every non-transient
            // field reachable from obj must be Serializable.
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // Closing flushes the object stream, so toByteArray below holds the complete data.
            oos.close();

            bais = new ByteArrayInputStream(baos.toByteArray());
            ois = new ObjectInputStream(bais);
            // Unchecked cast; the object read back has the same class as obj.
            clonedObj = (T) ois.readObject();
            ois.close();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The byte-array streams hold no outside resources; the object streams are closed only
            // on the success path above.
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return clonedObj;
    }

    /**
     * 自定义文本属性
     */
    private CustomTextAttribute mCustomTextAttribute = new CustomTextAttribute(this);

    public CustomTextAttribute getCustomTextAttribute() {
        return mCustomTextAttribute;
    }

    /**
     * Replaces the reference only; the new object's manager back-reference and listener are left
     * as they are.
     */
    public void setCustomTextAttribute(CustomTextAttribute CustomTextAttribute) {
        mCustomTextAttribute = CustomTextAttribute;
    }


    /**
     * 带有水印的自定义文本属性
     */
    private CustomTextWaterAttribute mCustomTextWaterAttribute = new CustomTextWaterAttribute();

    public CustomTextWaterAttribute getCustomTextWaterAttribute() {
        return mCustomTextWaterAttribute;
    }

    public void setCustomTextWaterAttribute(CustomTextWaterAttribute CustomTextWaterAttribute) {
        mCustomTextWaterAttribute = CustomTextWaterAttribute;
    }

    /**
     * 带有时间显示Item属性
     */
    private CustomTextTimeAttribute mCustomTextTimeAttribute = new CustomTextTimeAttribute();

    public void setCustomTextTimeAttribute(CustomTextTimeAttribute CustomTextTimeAttribute) {
        mCustomTextTimeAttribute = CustomTextTimeAttribute;
    }

    public CustomTextTimeAttribute getCustomTextTimeAttribute() {
        return mCustomTextTimeAttribute;
    }


    /**
     * 自定义图片属性
     */
    private CustomImageAttribute mCustomImageAttribute = new CustomImageAttribute(this);

    public CustomImageAttribute getCustomImageAttribute() {
        return mCustomImageAttribute;
    }

    public void setCustomImageAttribute(CustomImageAttribute customImageAttribute) {
        // Like the text setter, this only swaps the reference; Clone rebinds the image copy to its
        // manager before calling it.
        mCustomImageAttribute = customImageAttribute;
    }

    /**
     * 自定义线属性
     */
    private CustomLineAttribute mCustomLineAttribute = new CustomLineAttribute();

    public CustomLineAttribute getCustomLineAttribute() {
        return mCustomLineAttribute;
    }

    public void setCustomLineAttribute(CustomLineAttribute CustomLineAttribute) {
        mCustomLineAttribute = CustomLineAttribute;
    }

    /**
     * 自定义条二维码码属性
     */
    private CustomCodeAttribute mCustomCodeAttribute = new CustomCodeAttribute();

    public CustomCodeAttribute getCustomCodeAttribute() {
        return mCustomCodeAttribute;
    }

    public void setCustomCodeAttribute(CustomCodeAttribute CustomCodeAttribute) {
        mCustomCodeAttribute = CustomCodeAttribute;
    }

    /**
     * 自定义条形码属性
     */
    private CustomCodeBarAttribute mCustomCodeBarAttribute = new CustomCodeBarAttribute();

    public CustomCodeBarAttribute getCustomCodeBarAttribute() {
        return mCustomCodeBarAttribute;
    }

    public void setCustomCodeBarAttribute(CustomCodeBarAttribute customCodeBarAttribute) {
        mCustomCodeBarAttribute = customCodeBarAttribute;
    }

    /**
     * 自定义表格属性
     */
    private CustomFormAttribute mCustomFormAttribute = new CustomFormAttribute();

    public CustomFormAttribute getCustomFormAttribute() {
        return mCustomFormAttribute;
    }

    public void setCustomFormAttribute(CustomFormAttribute customFormAttribute) {
        // The row and column counts of this attribute drive the listener and clone loops, but
        // replacing it does not resize the cell grid.
        mCustomFormAttribute = customFormAttribute;
    }


    /**
     * 自定义View属性
     */
    private CustomViewAttribute mCustomViewAttribute = new CustomViewAttribute();

    public CustomViewAttribute getCustomViewAttribute() {
        return mCustomViewAttribute;
    }

    public void setCustomViewAttribute(CustomViewAttribute customViewAttribute) {
        mCustomViewAttribute = customViewAttribute;
    }

    /**
     * 控件数据源
     */
    private CustomViewDataSourceAttribute mCustomViewDataSourceAttribute = new CustomViewDataSourceAttribute();

    public CustomViewDataSourceAttribute getCustomViewDataSourceAttribute() {
        return mCustomViewDataSourceAttribute;
    }

    public void setCustomViewDataSourceAttribute(CustomViewDataSourceAttribute customViewDataSourceAttribute) {
        // Copied by Clone but never given the property listener.
        mCustomViewDataSourceAttribute = customViewDataSourceAttribute;
    }


    /**
     * 自定义Rfid
     */
    private CustomRfidAttribute mCustomRfidAttribute = new CustomRfidAttribute();

    public CustomRfidAttribute getCustomRfidAttribute() {
        return mCustomRfidAttribute;
    }

    public void setCustomRfidAttribute(CustomRfidAttribute customRfidAttribute) {
        mCustomRfidAttribute = customRfidAttribute;
    }

    public ICustomViewEventChangedListener getICustomViewEventChangedListener() {
        return mICustomViewEventChangedListener;
    }

    public void setICustomViewEventChangedListener(ICustomViewEventChangedListener ICustomViewEventChangedListener) {
        mICustomViewEventChangedListener = ICustomViewEventChangedListener;
    }

    /**
     * Returns the listener last passed to setICustomViewPropertyChangedListener; it is null for a
     * new manager and for one produced by Clone.
     */
    public ICustomViewPropertyChangedListener getICustomViewPropertyChangedListener() {
        return mICustomViewPropertyChangedListener;
    }

}
