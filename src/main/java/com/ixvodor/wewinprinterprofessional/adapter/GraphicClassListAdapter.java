/*
 * Backs a list of graphic category buttons built from "value,name" strings, keeping one
 * ButtonAttribute per entry with its value, display name and selected flag. getView binds each row
 * button to its attribute through the button tag. A tap moves the selection to that attribute,
 * reports its value to the GraphicClassAdapterListener and redraws the list, so the selected row
 * takes the theme's selected text color. setSelectedClassName only affects entries built by a
 * later initData call.
 */
package com.ixvodor.wewinprinterprofessional.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.ixvodor.wewinprinterprofessional.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图形分类列表适配器
 */
public class GraphicClassListAdapter extends BaseAdapter {
    private Context context;
    private GraphicClassAdapterListener graphicClassListener;
    /**
     * Reference to the adapter itself, used from inside the anonymous row click listener to
     * refresh the list.
     */
    private GraphicClassListAdapter adapter = this;
    /**
     * Compared with each entry's value when the entries are built; null or no match leaves every
     * entry unselected.
     */
    private String selectedClassName;
    private List<ButtonAttribute> buttonAttributeList = new ArrayList<>();

    public GraphicClassListAdapter(String[] classNameArray, Context context, GraphicClassAdapterListener listener) {
        this.context = context;
        graphicClassListener = listener;
        initData(classNameArray);
    }

    /**
     * 设置选择后的图形分类名称
     *
     * @param name 分类名称
     */
    public void setSelectedClassName(String name) {
        this.selectedClassName = name;
    }

    /**
     * 设置图形分类列表
     *
     * @param classNameList 分类名称数组
     */
    public void setClassNameList(String[] classNameList) {
        // Rebuilds the entries without calling notifyDataSetChanged, so the list redraws only when
        // the caller notifies it.
        initData(classNameList);
    }

    /**
     * 初始化数据源和按钮相关属性
     *
     * @param classNameList 分类名称数组
     */
    private void initData(String[] classNameList) {
        // A null array keeps the current entries instead of clearing them.
        if (classNameList == null) {
            return;
        }
        buttonAttributeList.clear();
        String classValue;
        for (String str : classNameList) {
            ButtonAttribute attribute = new ButtonAttribute();
            // Each entry is split at its first comma only: "3,Solid, thin" gives value "3" and
            // name "Solid, thin"; an entry with no comma makes index 1 throw
            // ArrayIndexOutOfBoundsException.
            String className = str.split(",", 2)[1];
            classValue = str.split(",", 2)[0];
            attribute.setClassName(className);
            attribute.setClassValue(classValue);
            if (classValue.equals(selectedClassName)) {
                attribute.setSelected(true);
            } else {
                attribute.setSelected(false);
            }
            buttonAttributeList.add(attribute);
        }
    }

    @Override
    public int getCount() {
        return buttonAttributeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null; a negative position still throws.
        if (position < buttonAttributeList.size()) {
            return buttonAttributeList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        ButtonAttribute attribute = (ButtonAttribute) getItem(position); // 获取当前项的数据
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.graphic_class_list_item, null);
            holder = new ViewHolder();
            holder.graphicClassListItemB = (Button) view.findViewById(R.id.graphicClassListItemB);
            // Attached once per inflated row; it reads the attribute from the button tag that
            // every bind resets, so a recycled row reports the item it currently shows.
            holder.graphicClassListItemB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //置空所有按钮选中状态
                    for (ButtonAttribute attribute : buttonAttributeList) {
                        attribute.setSelected(false);
                    }
                    //当前按钮选中状态保存
                    ButtonAttribute attr = (ButtonAttribute) view.getTag();
                    attr.setSelected(true);

                    //向父组件设置图形分类文本信息
                    graphicClassListener.setOnClickListener(attr.getClassValue());

                    adapter.notifyDataSetChanged();
                }
            });
            // The row view's tag holds the ViewHolder, while the button's own tag holds the bound
            // ButtonAttribute.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.graphicClassListItemB.setTag(attribute);
        holder.graphicClassListItemB.setText(attribute.getClassName());

        // Theme attributes are read for each row; the selected and unselected text colors fall
        // back to the given colors when the theme does not set them.
        TypedArray typedArray = context.obtainStyledAttributes(R.styleable.MyThemeAttr);
        if (attribute.isSelected()) {
            holder.graphicClassListItemB.setTextColor(typedArray.getColor(R.styleable.MyThemeAttr_themeSelectedText
                    , context.getResources().getColor(R.color.main_color)));
        } else {
            holder.graphicClassListItemB.setTextColor(typedArray.getColor(R.styleable.MyThemeAttr_themeUnselectedText
                    , context.getResources().getColor(R.color.dark_grey)));
        }
        // Releases the TypedArray after the single color lookup; it must not be read after this
        // call.
        typedArray.recycle();

        return view;
    }

    private class ViewHolder {
        private Button graphicClassListItemB;
    }

    /**
     * Per-entry state held in the adapter, so the selection survives row recycling; isSelected
     * drives the text color in getView.
     */
    class ButtonAttribute {
        private boolean isSelected = false;
        private String className = "";
        private String classValue = "";

        private boolean isSelected() {
            return isSelected;
        }

        private void setClassValue(String classValue) {
            this.classValue = classValue;
        }

        public String getClassName() {
            return className;
        }

        public String getClassValue() {
            return classValue;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * Receives the value part of the tapped entry, not its display name.
     */
    public interface GraphicClassAdapterListener {
        void setOnClickListener(String classValue);
    }
}
