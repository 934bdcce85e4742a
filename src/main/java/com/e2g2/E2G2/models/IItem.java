/*
 * Shared contract for listable items: their images, lead image URL and display date.
 */
package com.e2g2.E2G2.models;

import android.os.Parcelable;

import java.util.List;

public interface IItem extends Parcelable
{
    public String getImgUrl();
    public List<Image> getImages();
    public String getFormattedDate();
}
