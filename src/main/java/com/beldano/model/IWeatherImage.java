/*
 * Something that can give the URL of a weather image to load.
 */
package com.beldano.model;

public interface IWeatherImage {
    String getImageURL();
}
