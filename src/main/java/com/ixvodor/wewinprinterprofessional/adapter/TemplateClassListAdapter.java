/*
 * Fills an AdapterView with one button per template class and marks one class as selected by its
 * value. setClassNameList splits each entry into two parallel lists of the same length, and
 * getView reads both by position. selectedClassValue decides which button gets the checked colour.
 * A click stores the button's value as the selection, passes it to the listener given to the
 * constructor and redraws every row.
 */
package com.ixvodor.wewinprinterprofessional.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.ixvodor.wewinprinterprofessional.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板分类列表适配器
 * Entries are "value,name": the name is shown, the value is reported on a click.
 */
public class TemplateClassListAdapter extends BaseAdapter {
    /**
     * Class chosen by setButtonSelected, the local recommendation.
     */
    private static final String DEFAULT_CLASS_VALUE = "universalTemplates";
    private Context context;
    private TemplateClassAdapterListener templateClassListener;
    /**
     * Parallel to classNameList: index i in both lists comes from the same entry.
     */
    private List<String> classValueList = new ArrayList<>();
    private List<String> classNameList = new ArrayList<>();
    /**
     * Stays empty until a click or setButtonSelected. Until then, no button shows as checked
     * unless some entry has an empty value, for example ",name".
     */
    private String selectedClassValue = "";

    public TemplateClassListAdapter(List<String> classNameList, Context context, TemplateClassAdapterListener listener) {
        this.context = context;
        templateClassListener = listener;
        setClassNameList(classNameList);
    }

    /**
     * 设置模板分类列表
     *
     * @param classNameList 分类列表，每项为"分类值,分类名称"
     */
    public void setClassNameList(List<String> classNameList) {
        // Both lists are cleared and refilled together so they keep the same length. Nothing is
        // notified here, so a call after construction must be followed by notifyDataSetChanged.
        this.classValueList.clear();
        this.classNameList.clear();
        for (String str : classNameList) {
            // With a limit of 2 the split happens only at the first comma. "a,b,c" gives the value
            // "a" and the name "b,c", and "abc", which has no comma, gives "abc" for both.
            String[] values = str.split(",", 2);
            this.classValueList.add(values[0]);
            this.classNameList.add(values.length > 1 ? values[1] : values[0]);
        }
    }

    /**
     * 选中通用模板分类
     */
    public void setButtonSelected() {
        selectedClassValue = DEFAULT_CLASS_VALUE;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return classNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return classNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Button classButton;
        // The click listener is made once for each inflated view. It reads the class from the
        // button's tag, not from the position, because the position changes when the view is
        // reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.template_class_list_item, parent, false);
            classButton = view.findViewById(R.id.templateClassListItemB);
            // The row's class value travels in the button tag, so a recycled row reports its
            // current class.
            classButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedClassValue = (String) view.getTag();
                    //向父组件设置模板分类
                    templateClassListener.setOnClickListener(selectedClassValue);
                    notifyDataSetChanged();
                }
            });
            // The row view's tag holds the button, so a reused row skips findViewById. The
            // button's own tag holds the class value.
            view.setTag(classButton);
        } else {
            classButton = (Button) view.getTag();
        }
        classButton.setTag(classValueList.get(position));
        classButton.setText(classNameList.get(position));
        // Both branches set a colour, so a recycled button never keeps the checked colour of the
        // row it showed before.
        classButton.setTextColor(context.getResources().getColor(classValueList.get(position).equals(selectedClassValue)
                ? R.color.tolerance_number_checked : R.color.template_save_color));
        return view;
    }

    public interface TemplateClassAdapterListener {
        void setOnClickListener(String className);
    }
}
