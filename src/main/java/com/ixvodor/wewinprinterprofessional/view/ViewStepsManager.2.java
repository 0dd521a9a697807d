package com.ixvodor.wewinprinterprofessional.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.view.View;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewEventChangedListener;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.manager.ViewStepsHashMap;
import com.ixvodor.views_editor_layout.utils.CommonUtils;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.views_editor_layout.views.child_view.CustomViewAttribute;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormView;
import com.ixvodor.views_editor_layout.views.child_view.rfid_view.CustomRfidView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Selection queries and editing actions (copy, mirror, new text) over the children of the editor
 * layout. An element counts as selected when its border line is shown, and RFID elements are left
 * out of almost every query.
 */
public class ViewStepsManager implements ICustomViewEventChangedListener {

   private final Context mContext;
   private final ViewsEditorLayout mViewsEditorLayout;
   private MainActivity mMainActivity;

   public enum ShareKeyName {
      publicFontName(0), //公用字体名称
      templateId(1),  //模板id
      templateName(2), //模板名称
      templateType(3), //模板类型
      backgroundImageDirect(4), //背景图片的砖转方向
      backgroundImageIsDDF(5), //是否为DDF
      backgroundImage(6), //图片数据
      backgroundImagePrint(7), //打印图片
      backgroundImageUrl(8), //背景图片的访问地址
      labelDDFWidth(9), //ddf打印宽度

      templateEnId(10),  //英文模板id
      templateEnName(11), //英文模板名称
      templateEnType(12), //英文模板类型
      //region 标签边框图片的访问地址
      backgroundImageEnDirect(13), //背景图片的砖转方向
      backgroundImageEnIsDDF(14), //是否为DDF
      backgroundImageEn(15), //英文图片
      backgroundImageEnPrint(16), //英文打印图片
      backgroundImageEnUrl(17), //英文背景图片的访问地址
      //endregion
      //保存名称
      saveName(18),
      ;

      private final int value;

      ShareKeyName(int value) {
         this.value = value;
      }

      public int getValue() {
         return value;
      }
   }

   public void copyCustomView() {
      if (!hasViewFocus()) {
         return;
      }
      if (hasViewLocked()) {
         // Dialogs in this method are posted to the UI thread with runOnUiThread.
         mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               GlobalDialogManager.getInstance().make(mMainActivity,
                  mContext.getString(R.string.has_view_locked)).showMessage();
            }
         });
         return;
      }
      ViewStepsHashMap<String, Object> operateSteps = mViewsEditorLayout.getOperateStepsManager().currOperateStep();
      // When no step exists yet, the current state is saved first so that a step exists, and then
      // it is read again.
      if (operateSteps == null) {
         doOperateSave();
         operateSteps = mViewsEditorLayout.getOperateStepsManager().currOperateStep();
      }
      //没有数据，不保存操作步骤
      if (operateSteps == null) {
         mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               GlobalDialogManager.getInstance().make(mMainActivity,
                  mContext.getString(R.string.copy_view_error)).showMessage();
            }
         });
         return;
      }
      // The views list is only checked for presence here. A step without it stops the copy with an
      // error message.
      ArrayList<ViewStepsHashMap<String, String>> views = (ArrayList<ViewStepsHashMap<String, String>>) operateSteps.get("views");
      if (views == null) {
         mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               GlobalDialogManager.getInstance().make(mMainActivity,
                  mContext.getString(R.string.copy_view_error)).showMessage();
            }
         });
         return;
      }
      EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
      List<CustomView> list = new ArrayList<>();
      int childCount = editorLayout.getChildCount();
      for (int i = 0; i < childCount; i++) {
         View childAt = editorLayout.getChildAt(i);
         if (childAt instanceof CustomView) {
            CustomView customView = (CustomView) childAt;
            if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
               if (customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) {
                  continue;
               }
               // Clones are added only after the scan, so the cached childCount never covers them
               // and they are not copied again.
               CustomView newCustomView = createCustomViewByAttribute(customView.doCloneAllAttribute());
               if (newCustomView == null) {
                  continue;
               }
               // The original is deselected so that, after the copy, only the new elements show a
               // border.
               customView.getCustomViewAttribute().setShowLine(false);
               customView.getCustomViewAttribute().setLocked(false);
               // The copy is offset by half the button size in each direction. For example, a
               // center of (100, 80) with half sizes 20 and 10 becomes (120, 90).
               float x = customView.getCustomViewAttribute().getViewCenterPoint()[0] + customView.getViewButtonHalfWidth();
               float y = customView.getCustomViewAttribute().getViewCenterPoint()[1] + customView.getViewButtonHalfHeight();
               newCustomView.getCustomViewAttribute().setViewCenterPoint(new float[]{x, y});
               list.add(newCustomView);
            }
         }
      }
      if (list.size() <= 0) {
         return;
      }
      //如果元素为镜像元素，再次复制后，应该与原有的其他多个镜像元素为一致的镜像组
      //处理镜像组的问题
      for (int i = 0; i < list.size() - 1; i++) {
         for (int j = i + 1; j < list.size(); j++) {
            if (!list.get(i).getCustomViewAttribute().getMirrorId().isEmpty() && list.get(i) != list.get(j) &&
               list.get(i).getCustomViewAttribute().getMirrorId().equals(list.get(j).getCustomViewAttribute().getMirrorId())) {
               String mirrorId = UUID.randomUUID().toString().replaceAll("-", "");
               // The copy's center was already shifted by +half size, so subtracting the full size
               // puts this copy at original center minus half size. This moves it to the opposite
               // side of its partner copy.
               float x = list.get(i).getCustomViewAttribute().getViewCenterPoint()[0] - list.get(i).getViewButtonHalfWidth() * 2;
               float y = list.get(i).getCustomViewAttribute().getViewCenterPoint()[1] - list.get(i).getViewButtonHalfHeight() * 2;
               list.get(i).getCustomViewAttribute().setViewCenterPoint(new float[]{x, y});
               list.get(i).getCustomAllAttributeManager().getCustomViewAttribute().setMirrorId(mirrorId);
               list.get(j).getCustomAllAttributeManager().getCustomViewAttribute().setMirrorId(mirrorId);
            }
         }
      }
      for (CustomView view : list) {
         view.getCustomViewDataSourceAttribute().setDataSourceSelectedNum(1);
         view.getCustomViewAttribute().setShowLine(true);
         view.getCustomViewAttribute().setLocked(false);
         editorLayout.addView(view);

      }
      // 保存步骤
      doOperateSave();
   }

   /**
    * 镜像或取消镜像选择的元素
    */
   public void setMirrorCustomView() {
      if (!hasViewFocus()) {
         return;
      }
      if (hasViewLocked()) {
         GlobalDialogManager.getInstance().make(mMainActivity,
            mContext.getString(R.string.has_view_locked)).showMessage();
         return;
      }
      ViewStepsHashMap<String, Object> operateSteps = mViewsEditorLayout.getOperateStepsManager().currOperateStep();
      if (operateSteps == null) {
         doOperateSave();
         operateSteps = mViewsEditorLayout.getOperateStepsManager().currOperateStep();
      }
      //没有数据，不保存操作步骤
      if (operateSteps == null) {
         GlobalDialogManager.getInstance().make(mMainActivity,
            mContext.getString(R.string.copy_view_error)).showMessage();
         return;
      }
      ArrayList<ViewStepsHashMap<String, String>> views = (ArrayList<ViewStepsHashMap<String, String>>) operateSteps.get("views");
      if (views == null) {
         GlobalDialogManager.getInstance().make(mMainActivity,
            mContext.getString(R.string.copy_view_error)).showMessage();
         return;
      }
      //取消镜像时
      List<CustomView> delViewList = new ArrayList<>();
      //添加镜像时
      List<CustomView> newViewList = new ArrayList<>();
      EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
      int mirrorIdCount = 0;
      int showLineCount = 0;
      int notMirrorIdCount = 0;
      for (int i = 0; i < editorLayout.getChildCount(); i++) {
         View childAt = editorLayout.getChildAt(i);
         if (childAt instanceof CustomView) {
            CustomView childCustomView = (CustomView) childAt;
            if (childCustomView.getCustomViewAttribute().isShowLine() && !childCustomView.getCustomViewAttribute().isLocked()) {
               if (childCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) {
                  continue;
               }
               if (childCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
                  continue;
               }
               showLineCount++;
               if (childCustomView.getCustomViewAttribute().getMirrorId().isEmpty()) {
                  //当前元素没有镜像id：新增一个镜像元素
                  notMirrorIdCount++;
               } else if (!childCustomView.getCustomViewAttribute().getMirrorId().isEmpty()) {
                  //当前元素有镜像id
                  mirrorIdCount++;
               }
            }
         }
      }
      // Only non-RFID, non-Form selected elements are counted. If none qualify, 0 equals 0 and
      // this branch runs, adds nothing, and a step is still saved at the end. A partly mirrored
      // selection falls to the last branch.
      if (notMirrorIdCount == showLineCount) {
         //1.选择的元素都是没有设置过镜像的元素，就执行镜像复制
         for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View childAt = editorLayout.getChildAt(i);
            if (childAt instanceof CustomView) {
               CustomView childCustomView = (CustomView) childAt;
               if (childCustomView.getCustomViewAttribute().isShowLine() && !childCustomView.getCustomViewAttribute().isLocked()) {
                  if (childCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) {
                     continue;
                  }
                  if (childCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
                     continue;
                  }
                  CustomView newCustomView = createCustomViewByAttribute(childCustomView.doCloneAllAttribute());
                  //y轴
                  float y = editorLayout.getHeight() - childCustomView.getCustomViewAttribute().getViewCenterPoint()[1]; //大边框高度
                  //x轴
                  float x = editorLayout.getWidth() - childCustomView.getCustomViewAttribute().getViewCenterPoint()[0]; //大边框宽度
                  newCustomView.getCustomViewAttribute().setViewCenterPoint(new float[]{x, y});

                  // The modulo keeps the angle in [0, 360). For example, 270 becomes (270 + 180) %
                  // 360 = 90.
                  float viewDegree = (newCustomView.getCustomViewAttribute().getViewDegree() + 180) % 360;
                  newCustomView.getCustomViewAttribute().setViewDegree(viewDegree, true);
                  // Both the original and the clone get the same fresh id, which ties them
                  // together as one mirror group. Only the original is marked mirror-selected, so
                  // focus and count queries see the pair as one element.
                  String mirrorId = UUID.randomUUID().toString().replaceAll("-", "");
                  childCustomView.getCustomAllAttributeManager().getCustomViewAttribute().setMirrorId(mirrorId);
                  childCustomView.getCustomViewAttribute().setMirrorSelected(true);

                  //手动更新边框
                  childCustomView.setSelected(false);
                  childCustomView.setSelected(true);

                  newCustomView.getCustomAllAttributeManager().getCustomViewAttribute().setMirrorId(mirrorId);
                  newCustomView.getCustomViewAttribute().setMirrorSelected(false);
                  // Clones are only collected here and added after the loop. Adding them now would
                  // make this loop, which re-reads getChildCount() on every pass, visit and mirror
                  // them too.
                  newViewList.add(newCustomView);
               }
            }
         }
      } else if (mirrorIdCount == showLineCount) {
         //2.选择的元素都是设置过的镜像的元素，就全部取消镜像
         int childCount = editorLayout.getChildCount();
         for (int i = 0; i < childCount; i++) {
            View childAt = editorLayout.getChildAt(i);
            if (childAt instanceof CustomView) {
               CustomView childCustomView = (CustomView) childAt;
               if (childCustomView.getCustomViewAttribute().isShowLine() && !childCustomView.getCustomViewAttribute().isLocked()) {
                  if (childCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) {
                     continue;
                  }
                  if (childCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
                     continue;
                  }
                  // The mirror-selected element keeps its place and loses its id. Its unselected
                  // partner is queued for deletion.
                  if (childCustomView.getCustomViewAttribute().isMirrorSelected()) {
                     childCustomView.getCustomViewAttribute().setMirrorSelected(false);
                     childCustomView.getCustomViewAttribute().setMirrorId("");
                     //手动更新边框
                     childCustomView.setSelected(false);
                     childCustomView.setSelected(true);
                  } else {
                     // Deletion is deferred until after the loop. childCount is cached above, so
                     // removing children during the scan would shift the indices and skip
                     // elements.
                     delViewList.add(childCustomView);
                  }

               }
            }
         }
      } else {
         //3.选择的元素中部分元素设置过镜像元素，而部分元素又没有设置过镜像元素
         //需要正常做镜像元素的判断
         for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View childAt = editorLayout.getChildAt(i);
            if (childAt instanceof CustomView) {
               CustomView childCustomView = (CustomView) childAt;
               if (childCustomView.getCustomViewAttribute().isShowLine() && !childCustomView.getCustomViewAttribute().isLocked()) {
                  if (childCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) {
                     continue;
                  }
                  if (childCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
                     continue;
                  }
                  // Elements that already belong to a mirror group are left unchanged. Only the
                  // unmirrored part of a mixed selection gets new mirror partners.
                  if (!childCustomView.getCustomViewAttribute().getMirrorId().isEmpty()) {
                     continue;
                  }
                  CustomView newCustomView = createCustomViewByAttribute(childCustomView.doCloneAllAttribute());
                  //y轴
                  float y = editorLayout.getHeight() - childCustomView.getCustomViewAttribute().getViewCenterPoint()[1]; //大边框高度
                  //x轴
                  float x = editorLayout.getWidth() - childCustomView.getCustomViewAttribute().getViewCenterPoint()[0]; //大边框宽度
                  newCustomView.getCustomViewAttribute().setViewCenterPoint(new float[]{x, y});

                  float viewDegree = (newCustomView.getCustomViewAttribute().getViewDegree() + 180) % 360;
                  newCustomView.getCustomViewAttribute().setViewDegree(viewDegree, true);
                  String mirrorId = UUID.randomUUID().toString().replaceAll("-", "");
                  childCustomView.getCustomAllAttributeManager().getCustomViewAttribute().setMirrorId(mirrorId);
                  childCustomView.getCustomViewAttribute().setMirrorSelected(true);

                  //手动更新边框
                  childCustomView.setSelected(false);
                  childCustomView.setSelected(true);

                  newCustomView.getCustomAllAttributeManager().getCustomViewAttribute().setMirrorId(mirrorId);
                  newCustomView.getCustomViewAttribute().setMirrorSelected(false);
                  newViewList.add(newCustomView);
               }
            }
         }
      }

      //删除
      for (CustomView customView : delViewList) {
         deleteViewCustom(customView);
      }
      //新增
      for (CustomView view : newViewList) {
         view.getCustomViewDataSourceAttribute().setDataSourceSelectedNum(1);
         // New mirror partners are shown without the right-center button.
         view.getCustomViewAttribute().setShowRightCenterButton(false);
         view.getCustomViewAttribute().setShowLine(true);
         view.getCustomViewAttribute().setLocked(false);
         editorLayout.addView(view);
      }
      // 保存步骤
      doOperateSave();
   }

   /**
    * 镜像选择时，仅仅显示边线不显示窗口按钮
    *
    * @param customView
    */
   public void setMirrorTextShowLine(CustomView customView) {
      for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
         View childAt = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
         if (childAt instanceof CustomView) {
            CustomView childCustomView = (CustomView) childAt;
            // An empty mirror id here matches every element that has no id and is not
            // mirror-selected, and hides their border as well.
            if (childCustomView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId()) &&
               !childCustomView.getCustomViewAttribute().isMirrorSelected()) {
               childCustomView.getCustomViewAttribute().setShowLine(false);
            }
         }
      }
   }

   /**
    * 是否有选择的元素集合
    *
    * @return
    */
   public boolean hasViewFocus() {
      // Locked elements still count as selected here. Only RFID elements are ignored.
      boolean count = false;
      CustomViewAttribute attribute = null;
      for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
         View childAt = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
         if (childAt instanceof CustomView) {
            attribute = ((CustomView) childAt).getCustomViewAttribute();
            if (attribute.isShowLine() && attribute.getCustomViewType() != EditorEnum.CustomViewType.RFID) {
               return true;
            }
         }
      }
      return count;
   }

   /**
    * 是否所有选择的元素都是锁定的
    *
    * @return
    */
   public boolean hasAllViewsLocked() {
      // The loop stops at the first unlocked selected element, so the result is the lock state of
      // the last element checked. If nothing is selected, the result is false.
      boolean count = false;
      CustomViewAttribute attribute = null;
      for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
         View childAt = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
         if (childAt instanceof CustomView) {
            attribute = ((CustomView) childAt).getCustomViewAttribute();
            if (attribute.isShowLine() && attribute.getCustomViewType() != EditorEnum.CustomViewType.RFID) {
               count = attribute.isLocked();
               if (!count) {
                  break;
               }
            }
         }
      }
      return count;
   }

   /**
    * 获取是否有选中并且锁定的元素
    *
    * @return
    */
   public boolean hasViewLocked() {
      // Returns true as soon as any selected non-RFID element is locked.
      boolean count = false;
      CustomViewAttribute attribute = null;
      for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
         View childAt = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
         if (childAt instanceof CustomView) {
            attribute = ((CustomView) childAt).getCustomViewAttribute();
            if (attribute.isShowLine() && attribute.getCustomViewType() != EditorEnum.CustomViewType.RFID) {
               count = attribute.isLocked();
               if (count) {
                  break;
               }
            }
         }
      }
      return count;
   }

   /**
    * 获取处于选中状态的元素控件
    *
    * @return
    */
   public CustomView getFocusView() {
      CustomView customView = null;
      CustomViewAttribute attribute = null;
      for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
         View childAt = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
         if (childAt instanceof CustomView) {
            customView = (CustomView) childAt;
            attribute = customView.getCustomViewAttribute();
            if (attribute.isShowLine() && attribute.getCustomViewType() != EditorEnum.CustomViewType.RFID) {
               // The unselected partner of a mirror pair is skipped, so the element returned is
               // never the generated twin.
               if (attribute.getMirrorId().isEmpty() || attribute.isMirrorSelected()) {
                  return customView;
               }
            }
         }
      }
      return null;
   }

   /**
    * 获取选择的元素数量
    *
    * @return
    */
   public int getSelectedViewCount() {
      CustomViewAttribute attribute = null;
      int count = 0;
      for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
         View childAt = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
         if (childAt instanceof CustomView) {
            attribute = ((CustomView) childAt).getCustomViewAttribute();
            if (attribute.isShowLine() && attribute.getCustomViewType() != EditorEnum.CustomViewType.RFID) {
               // Because of the same filter, a mirrored pair counts once.
               if (attribute.getMirrorId().isEmpty() || attribute.isMirrorSelected()) {
                  count++;
               }
            }
         }
      }
      return count;
   }

   /**
    * 获取正在编辑的元素
    *
    * @return
    */
   public CustomView getEditingView() {
      CustomViewAttribute attribute;
      for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
         View childAt = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
         if (childAt instanceof CustomView) {
            CustomView customView = (CustomView) childAt;
            attribute = customView.getCustomViewAttribute();
            // Unlike the other queries, this one does not exclude RFID elements.
            if (attribute.isShowLine() && attribute.isEditing()) {
               return customView;
            }
         }
      }
      return null;
   }

   /**
    * 获取RFID视图
    *
    * @return
    */
   public CustomView getRFIDView() {
      CustomView customView = null;
      for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
         View childAt = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
         if (childAt instanceof CustomView) {
            customView = (CustomView) childAt;
            // The check is on the first child view, not on the attribute type.
            if (customView.getChildAt(0) instanceof CustomRfidView) {
               return customView;
            }
         }
      }
      return null;
   }

   /**
    * 获取格子表格视图
    *
    * @return
    */
   public CustomView getFormView() {
      CustomView customView = null;
      for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
         View childAt = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
         if (childAt instanceof CustomView) {
            customView = (CustomView) childAt;
            // As with RFID, the first child view decides, and the first matching element wins.
            if (customView.getChildAt(0) instanceof CustomFormView) {
               return customView;
            }
         }
      }
      return null;
   }

   /**
    * 新建一个文本样式的视图信息
    *
    * @param text
    */
   public void createTextView(String text, boolean isSave, Runnable callBack) {
      try {
         float x = 0;
         float y = 0;
         CustomView customView = getFocusView();
         CustomView newCustomView = new CustomView(mContext, mViewsEditorLayout);
         newCustomView.getCustomViewAttribute().setCustomViewType(EditorEnum.CustomViewType.Text);
         newCustomView.getCustomViewAttribute().setViewScaleMultiple(mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple(), false);
         newCustomView.getCustomViewAttribute().setStylePackage(mViewsEditorLayout.getViewsEditorLayoutAttribute().getStylePackage());
         newCustomView.getCustomAllAttributeManager().setICustomViewEventChangedListener(this);
         newCustomView.setId(CommonUtils.generateViewId());
         String fontName = getShareData(ShareKeyName.publicFontName);
         newCustomView.getCustomTextAttribute().setTextFontName(fontName);
         newCustomView.getCustomTextAttribute().setTextString(text);
         Typeface typeface = BaseApplication.fontStyleListCache.get(fontName);
         newCustomView.getCustomTextAttribute().setTextTypeface(typeface);
         // When another element is focused, the new view stays hidden until the posted step has
         // moved it next to that element. With no focus it is shown at once.
         newCustomView.setVisibility(View.GONE);
         mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(newCustomView);
         if (customView != null) {
            // The new text is placed half a button size down and to the right of the focused
            // element, like a copy.
            x = customView.getCustomViewAttribute().getViewCenterPoint()[0] + customView.getViewButtonHalfWidth();
            y = customView.getCustomViewAttribute().getViewCenterPoint()[1] + customView.getViewButtonHalfHeight();
         } else {
            newCustomView.setVisibility(View.VISIBLE);
         }
         mViewsEditorLayout.getViewsEditorLayoutAttribute().setMultiple(false);
         //取消所有元素的焦点
         setAllViewNoFocus(newCustomView);
         // These final copies exist because x and y are reassigned above and cannot be captured by
         // the anonymous Runnable.
         float otherPointX = x;
         float otherPointY = y;
         newCustomView.post(new Runnable() {
            @Override
            public void run() {
               newCustomView.setVisibility(View.VISIBLE);
               // A point of (0, 0) means there was no focused element, so no move is made. A real
               // center at the origin would also skip the move.
               if (otherPointX != 0 || otherPointY != 0) {
                  int maxWidth = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getWidth();
                  int maxHeight = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getHeight();
                  int customWidth = newCustomView.getWidth();
                  int customHeight = newCustomView.getHeight();
                  // 将新元素的中心点限制在编辑区域内
                  float pointX = otherPointX;
                  float pointY = otherPointY;
                  // The clamp keeps the whole view inside the layout. For example, with a width of
                  // 400, a view width of 100 and x = 380, 380 + 50 exceeds 400, so x becomes 350.
                  if (pointX < customWidth / 2f) {
                     pointX = customWidth / 2f;
                  } else if ((pointX + customWidth / 2f) > maxWidth) {
                     pointX = maxWidth - customWidth / 2f;
                  }
                  if (pointY < customHeight / 2f) {
                     pointY = customHeight / 2f;
                  } else if ((pointY + customHeight / 2f) > maxHeight) {
                     pointY = maxHeight - customHeight / 2f;
                  }
                  newCustomView.moveViewByCenterPoint(new PointF(pointX, pointY));
               }
               mViewsEditorLayout.ScrollToViewPosition(newCustomView);
               //保存
               if (isSave) {
                  doOperateSave();
               }
               // The callback runs on the UI thread after the move and the optional save. It does
               // not run if an exception stops the method before the post.
               if (callBack == null) {
                  return;
               }
               callBack.run();
            }
         });
      } catch (Exception e) {
         // Any failure is only printed. The view may already have been added and stay hidden.
         System.out.println("创建文本视图失败，原因：" + e.getMessage());
      }
   }

}
