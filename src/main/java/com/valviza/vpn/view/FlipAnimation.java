/*
 * Animation that spins a view one full turn about its horizontal or vertical axis, pivoting on the
 * view's centre. A Camera builds the 3D rotation matrix for each frame.
 */
package com.valviza.vpn.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    Camera camera;

    /**
     * 0 rotates about X; any other value rotates about Y.
     */
    public int axis = 1;
    /**
     * When true, the angle goes from 0 to 360 degrees as time runs; when false, it goes from 360
     * back to 0.
     */
    public boolean reverse = true;

    int pivotX;
    int pivotY;

    public FlipAnimation() {
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        final Matrix matrix = t.getMatrix();

        // save and restore bracket the rotation so angles do not accumulate across frames.
        camera.save();

        if (axis == 0) {//x

            if (reverse) {
                camera.rotateX(interpolatedTime * 360);
            } else {
                camera.rotateX(360 - interpolatedTime * 360);
            }
        } else {
            if (reverse) {
                camera.rotateY(interpolatedTime * 360);
            } else {
                camera.rotateY(360 - interpolatedTime * 360);
            }
        }

        camera.getMatrix(matrix);

        // Moving the view centre to the origin before the rotation and back after makes it turn
        // about its centre. initialize sets the pivot, so a 200×100 view gives (100, 50).
        matrix.preTranslate(-pivotX,-pivotY);
        matrix.postTranslate(pivotX, pivotY);

        camera.restore();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        pivotX = width/2;
        pivotY = height/2;
    }
}
