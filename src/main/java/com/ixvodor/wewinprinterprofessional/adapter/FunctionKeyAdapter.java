/*
 * Supplies the pages of a paged grid of function keys: each page layout holds two rows of four
 * buttons, and onBindViewHolder copies the top drawable and the text of template buttons from the
 * supplied page list onto them. Page 0 fills all eight slots, while every other page fills only
 * its first row and hides the second. The bound buttons are kept in fields, so one shared click
 * listener can tell which key was tapped and call the matching MainActivity method. The
 * hasDataSources flag only picks the label of the seventh key on page 0.
 */
package com.ixvodor.wewinprinterprofessional.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class FunctionKeyAdapter extends RecyclerView.Adapter<FunctionKeyAdapter.PagerViewHolder> {
    /**
     * One entry per page; each inner list holds the template buttons whose top drawable and text
     * are copied, with eight read for page 0 and four for any other page.
     */
    private List<List<Button>> mPageList = new ArrayList<>();
    private Context mContext;
    private int resourceId;
    /**
     * Keys of page 0, named by row and column; reassigned on every bind of position 0 and read by
     * the click listener to identify a tapped key.
     */
    private Button button_1_1_1,button_1_1_2,button_1_1_3,
            button_1_2_1,button_1_2_2,button_1_2_3,button_1_2_4;
    /**
     * First-row keys of the non-zero page bound most recently; button_1_1_4 on this line belongs
     * with the page 0 set.
     */
    private Button button_2_1_1,button_2_1_2,button_2_1_3,button_2_1_4,button_1_1_4;
    /**
     * Second-row keys of a non-zero page, which are only hidden and never get a listener.
     */
    private Button button_2_2_1,button_2_2_2,button_2_2_3,button_2_2_4;
    /**
     * Selects between two string resources for the seventh key on page 0; read only in
     * onBindViewHolder.
     */
    private boolean hasDataSources=false;
    /**
     * One listener instance shared by every bound key; it dispatches on button identity, not on
     * view ids.
     */
    private onFunctionKeyClickListener functionKeyClickListener=new onFunctionKeyClickListener();
    /**
     * Cast from mContext on each bind, so the context passed to the constructor must be a
     * MainActivity or binding throws ClassCastException.
     */
    private MainActivity mActivity;
    private int mPosition;

    /**
     * resourceId is the layout inflated for every page and must contain the eight btn_function ids
     * that PagerViewHolder looks up.
     */
    public FunctionKeyAdapter(Context context, int resourceId, List<List<Button>> pageList){
        this.mContext = context;
        this.resourceId = resourceId;
        mPageList = pageList;
    }

    /**
     * Holds the buttons found once per inflated page view: the button_1_x fields are the first row
     * and the button_2_x fields the second.
     */
    class PagerViewHolder extends RecyclerView.ViewHolder{
        Button button_1_1,button_1_2,button_1_3;
        Button button_2_1,button_2_2,button_2_3,button_2_4;
        Button button_1_4;

        public PagerViewHolder(View view) {
            super(view);
            button_1_1=(Button) view.findViewById(R.id.btn_function_1_1);
            button_1_2=(Button) view.findViewById(R.id.btn_function_1_2);
            button_1_3=(Button) view.findViewById(R.id.btn_function_1_3);
            button_1_4=(Button) view.findViewById(R.id.btn_function_1_4);

            button_2_1=(Button) view.findViewById(R.id.btn_function_2_1);
            button_2_2=(Button) view.findViewById(R.id.btn_function_2_2);
            button_2_3=(Button) view.findViewById(R.id.btn_function_2_3);
            button_2_4=(Button) view.findViewById(R.id.btn_function_2_4);

        }
    }

    @NonNull
    @Override
    public FunctionKeyAdapter.PagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against parent without attaching, since RecyclerView adds the item view itself.
        View view=LayoutInflater.from(mContext).inflate(resourceId,parent,false);
        return new FunctionKeyAdapter.PagerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FunctionKeyAdapter.PagerViewHolder holder, final int position) {
        // The page's template list must hold at least eight buttons for page 0 and four for the
        // other pages, or get throws IndexOutOfBoundsException.
        List<Button> list = mPageList.get(position);
        mActivity=(MainActivity)mContext;
        if (position==0){
            button_1_1_1=holder.button_1_1;
            button_1_1_2=holder.button_1_2;
            button_1_1_3=holder.button_1_3;
            button_1_1_4=holder.button_1_4;
            button_1_2_1=holder.button_2_1;
            button_1_2_2=holder.button_2_2;
            button_1_2_3=holder.button_2_3;
            button_1_2_4=holder.button_2_4;

            // Index 1 of getCompoundDrawables is the top drawable, so each key shows only its
            // template's top icon, with whatever bounds that drawable already has, and any left,
            // right or bottom drawable is cleared.
            button_1_1_1.setCompoundDrawables(null,list.get(0).getCompoundDrawables()[1],null,null);
            button_1_1_2.setCompoundDrawables(null,list.get(1).getCompoundDrawables()[1],null,null);
            button_1_1_3.setCompoundDrawables(null,list.get(2).getCompoundDrawables()[1],null,null);
            button_1_1_4.setCompoundDrawables(null,list.get(3).getCompoundDrawables()[1],null,null);
            button_1_2_1.setCompoundDrawables(null,list.get(4).getCompoundDrawables()[1],null,null);
            button_1_2_2.setCompoundDrawables(null,list.get(5).getCompoundDrawables()[1],null,null);
            button_1_2_3.setCompoundDrawables(null,list.get(6).getCompoundDrawables()[1],null,null);
            button_1_2_4.setCompoundDrawables(null,list.get(7).getCompoundDrawables()[1],null,null);

            button_1_1_1.setText(list.get(0).getText());
            button_1_1_2.setText(list.get(1).getText());
            button_1_1_3.setText(list.get(2).getText());
            button_1_1_4.setText(list.get(3).getText());
            button_1_2_1.setText(list.get(4).getText());
            button_1_2_2.setText(list.get(5).getText());
            // The template text at index 6 is not used; the label comes from the flag instead,
            // while that key's icon still comes from the template.
            if (hasDataSources){
                button_1_2_3.setText(mContext.getString(R.string.main_edit_function_key_replace_excel));
            }else {
                button_1_2_3.setText(mContext.getString(R.string.main_edit_function_key_excel));
            }
            button_1_2_4.setText(list.get(7).getText());

            button_1_1_1.setTypeface(null, Typeface.BOLD);
            button_1_1_2.setTypeface(null, Typeface.BOLD);
            button_1_1_3.setTypeface(null, Typeface.BOLD);
            button_1_1_4.setTypeface(null, Typeface.BOLD);
            button_1_2_1.setTypeface(null, Typeface.BOLD);
            button_1_2_2.setTypeface(null, Typeface.BOLD);
            button_1_2_3.setTypeface(null, Typeface.BOLD);
            button_1_2_4.setTypeface(null, Typeface.BOLD);

            // Set visible explicitly because a recycled holder may last have shown a non-zero
            // page, whose second row was hidden.
            button_1_2_1.setVisibility(View.VISIBLE);
            button_1_2_2.setVisibility(View.VISIBLE);
            button_1_2_3.setVisibility(View.VISIBLE);
            button_1_2_4.setVisibility(View.VISIBLE);

            button_1_1_1.setOnClickListener(functionKeyClickListener);
            button_1_1_2.setOnClickListener(functionKeyClickListener);
            button_1_1_3.setOnClickListener(functionKeyClickListener);
            button_1_1_4.setOnClickListener(functionKeyClickListener);
            button_1_2_1.setOnClickListener(functionKeyClickListener);
            button_1_2_2.setOnClickListener(functionKeyClickListener);
            button_1_2_3.setOnClickListener(functionKeyClickListener);
            button_1_2_4.setOnClickListener(functionKeyClickListener);
        }else {
            // Every non-zero page writes to these same fields, so with several such pages the
            // listener recognises only the keys of the page bound last.
            button_2_1_1=holder.button_1_1;
            button_2_1_2=holder.button_1_2;
            button_2_1_3=holder.button_1_3;
            button_2_1_4=holder.button_1_4;
            button_2_2_1=holder.button_2_1;
            button_2_2_2=holder.button_2_2;
            button_2_2_3=holder.button_2_3;
            button_2_2_4=holder.button_2_4;

            button_2_1_1.setCompoundDrawables(null,list.get(0).getCompoundDrawables()[1],null,null);
            button_2_1_2.setCompoundDrawables(null,list.get(1).getCompoundDrawables()[1],null,null);
            button_2_1_3.setCompoundDrawables(null,list.get(2).getCompoundDrawables()[1],null,null);
            button_2_1_4.setCompoundDrawables(null,list.get(3).getCompoundDrawables()[1],null,null);

            button_2_1_1.setText(list.get(0).getText());
            button_2_1_2.setText(list.get(1).getText());
            button_2_1_3.setText(list.get(2).getText());
            button_2_1_4.setText(list.get(3).getText());

            button_2_1_1.setTypeface(null, Typeface.BOLD);
            button_2_1_2.setTypeface(null, Typeface.BOLD);
            button_2_1_3.setTypeface(null, Typeface.BOLD);
            button_2_1_4.setTypeface(null, Typeface.BOLD);

            // The second row is hidden rather than filled, which is why only template entries 0 to
            // 3 are read here.
            button_2_2_1.setVisibility(View.GONE);
            button_2_2_2.setVisibility(View.GONE);
            button_2_2_3.setVisibility(View.GONE);
            button_2_2_4.setVisibility(View.GONE);


            button_2_1_1.setOnClickListener(functionKeyClickListener);
            button_2_1_2.setOnClickListener(functionKeyClickListener);
            button_2_1_3.setOnClickListener(functionKeyClickListener);
            button_2_1_4.setOnClickListener(functionKeyClickListener);
        }

    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView.Adapter, which reports no stable ids.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return mPageList.size();
    }

    /**
     * Checks the page 0 keys first, then the first row of the non-zero pages; a view that matches
     * none of them falls through to the text action.
     */
    class onFunctionKeyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (button_1_1_1.equals(v)) {
                mActivity.functionTextClick();
            } else if (button_1_1_2.equals(v)) {
                mActivity.functionBarCodeClick();
            } else if (button_1_1_3.equals(v)) {
                mActivity.functionQRCodeClick();
            } else if (button_1_1_4.equals(v)) {
                mActivity.functionRFIDCodeClick();
            } else if (button_1_2_1.equals(v)) {
                mActivity.functionOCRClick();
            } else if (button_1_2_2.equals(v)) {
                mActivity.functionScanClick();
            } else if (button_1_2_3.equals(v)) {
                mActivity.functionExcelClick();
            } else if (button_1_2_4.equals(v)) {
                mActivity.functionFormClick();


            }  else if (button_2_1_2.equals(v)) {
                // The second key of a non-zero page opens graphics and the first opens borders, so
                // these checks run in key order 2, 1, 3, 4.
                mActivity.functionGraphicClick();
            } else if (button_2_1_1.equals(v)) {
                mActivity.functionBorderClick();
            } else if (button_2_1_3.equals(v)) {
                mActivity.functionWaterClick();
            } else if (button_2_1_4.equals(v)) {
                mActivity.functionTimeClick();
            }else {
                mActivity.functionTextClick();
            }

        }
    }

    public boolean isHasDataSources() {
        return hasDataSources;
    }

    /**
     * Only stores the flag; the label changes the next time page 0 is bound.
     */
    public void setHasDataSources(boolean hasDataSources) {
        this.hasDataSources = hasDataSources;
    }
}
