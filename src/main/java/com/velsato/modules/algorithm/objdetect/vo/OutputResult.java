/*
 * One detection box: the class name and score, the point_x and point_y position, and the box's
 * width and height. The object parser fills width and height from the detection's W and H.
 */
package com.velsato.modules.algorithm.objdetect.vo;

/**
 * 目标检测框
 */
public class OutputResult {

    private String className;

    private float score;

    /**
     * The underscore in point_x carries into its accessor names, getPoint_x and setPoint_x, which
     * callers must use as they stand.
     */
    private int point_x;

    private int point_y;

    private int width;

    private int height;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getPoint_x() {
        return point_x;
    }

    public void setPoint_x(int point_x) {
        this.point_x = point_x;
    }

    public int getPoint_y() {
        return point_y;
    }

    public void setPoint_y(int point_y) {
        this.point_y = point_y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
