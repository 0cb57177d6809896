/*
 * Takes integer values for a native ad's icon, image, headline and body views.
 */
package com.wellenix.sdk.Interface;

public interface Nativelistener {
    void setIconView(int iconView);
    void setImageView(int imageView);
    void setHeadlineView(int headline);
    void setBodyView(int bodyView);
}
