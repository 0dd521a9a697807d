/*
 * Keeps an undo/redo history of step maps, capped at operateStepMax, with operateStepNum marking
 * the current step. saveOperateStep puts a new step just after the current position and drops
 * every step beyond it. When the cap is reached it also drops the oldest step first.
 * currOperateStep and doRemoveStep pull the position back into range, so an out-of-range value
 * stored by setOperateStepNum is corrected on the next such call. The methods that change the list
 * are synchronized, while getOperateStepCount, getOperateStepNum and setOperateStepNum are not.
 */
package com.ixvodor.views_editor_layout.manager;

import java.util.ArrayList;

/**
 * 操作步骤管理类
 */
public class OperateStepsManager {

    //最多操作步骤数
    private static final int operateStepMax = 20;

    //步骤数组
    private ArrayList<ViewStepsHashMap<String, Object>> operateSteps = new ArrayList<>();

    //记录当前操作步骤位置
    //随着每次操作步骤的增加而增加
    //每次新添加操作时，将位于新步骤之后的操作步骤清除
    private int operateStepNum = 0;//从0开始

    /**
     * 获取当前操作步骤数量【此数据不超过operateStepMax】
     */
    public int getOperateStepCount() {
        if (operateSteps != null) return operateSteps.size();
        return 0;
    }

    /**
     * 获取当前位置操作步骤数据
     * @return 当前位置的操作步骤，没有步骤时返回null
     */
    public synchronized ViewStepsHashMap<String, Object> currOperateStep() {
        if (operateSteps == null) {
            operateSteps = new ArrayList<>();
        }
        if (operateSteps.size() <= 0) {
            return null;
        }

        if (operateStepNum <= 0) {
            operateStepNum = 0;
        }
        // Clamps the position before reading and stores the clamped value: with 3 steps and
        // position 5, step 2 is returned and the position becomes 2.
        if (operateStepNum >= operateSteps.size()) {
            operateStepNum = operateSteps.size() - 1;
        }
        return operateSteps.get(operateStepNum);
    }

    /**
     * 删除单个操作步骤
     * @param index 要删除的步骤位置，超出范围时取最近的有效位置
     */
    public synchronized void doRemoveStep(int index){
        if(operateSteps==null){
            operateSteps = new ArrayList<>();
        }
        if(operateSteps.size()<=0){
            return;
        }
        if(index>=operateSteps.size()){
            index = operateSteps.size()-1;
        }
        if(index<=0){
            index = 0;
        }
        operateSteps.remove(index);
        // Removing a step before the current one shifts the current step down one place, so the
        // position follows it: with 5 steps at position 3, removing index 1 leaves the position at
        // 2, still on the same step.
        if(index<operateStepNum){
            operateStepNum--;
        }
        if(operateStepNum>=operateSteps.size()){
            operateStepNum = operateSteps.size()-1;
        }
        // After the last remaining step is removed, size is 0 and the line above sets the position
        // to -1, so this resets it to 0.
        if(operateStepNum<=0){
            operateStepNum = 0;
        }
    }

    /**
     * 删除操作步骤记录
     */
    public synchronized void doRemoveAllStep() {
        if (operateSteps == null) {
            operateSteps = new ArrayList<>();
        }
        if (operateSteps.size() <= 0) {
            return;
        }
        operateSteps.clear();
        operateStepNum=0;
    }

    /**
     * 添加步骤数据到数组
     * @param operateStep 步骤数据
     */
    public synchronized void saveOperateStep(ViewStepsHashMap<String, Object> operateStep) {
        if (operateSteps == null) {
            operateSteps = new ArrayList<>();
        }
        // The first step goes to index 0; otherwise the new step goes one past the current
        // position, so after undoing to position 0 of 3 steps it lands at index 1.
        if (operateSteps.size() > 0) {
            if (operateStepNum < operateStepMax) {
                operateStepNum++;
            } else {
                operateStepNum = operateStepMax;
            }
        } else {
            operateStepNum = 0;
        }
        // Drops the oldest step before adding when the list is full and has no redo tail, so the
        // history never exceeds operateStepMax; with 20 steps at position 19 the new step lands at
        // 19 again.
        if(operateStepNum>=operateStepMax){
            operateSteps.remove(0);
            operateStepNum--;
        }
        operateSteps.add(operateStepNum, operateStep);
        // Removes everything after the new step, which discards the redo steps that followed the
        // old position.
        while (!(operateSteps.size() <= operateStepNum + 1)) {//直到剩下operateStepNum+1项，表示删除到末尾
            operateSteps.remove(operateStepNum + 1);
        }
    }

    /**
     * 获取操作步骤记录的当前位置
     */
    public int getOperateStepNum() {
        return operateStepNum;
    }

    /**
     * 设置操作步骤记录的当前位置
     */
    public void setOperateStepNum(int operateStepNum) {
        this.operateStepNum = operateStepNum;
    }
}
