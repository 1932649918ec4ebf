/*
 * Holds one product's fields, set once through the constructor and read through getters, with no
 * setters, so a built Product does not change. The constructor takes two int ids, id first and
 * idProduct last, so call sites must keep that order.
 */
package com.fenberen.karaoke.market.model;

import java.io.Serializable;

/**
 * One shop product. Passed between screens as the "information" extra.
 */
public class Product implements Serializable {

    private int id;
    private String nameProduct;
    /**
     * Both prices are whole int amounts, with no fractional part.
     */
    private int priceProduct;
    private int priceRealProduct;
    /**
     * Image and description are stored as given; null is not replaced.
     */
    private String imageProduct;
    private String descriptionProduct;
    private int idProduct;

    public Product(int id, String nameProduct, int priceProduct, int priceRealProduct, String imageProduct,
                   String descriptionProduct, int idProduct) {
        this.id = id;
        this.nameProduct = nameProduct;
        this.priceProduct = priceProduct;
        this.priceRealProduct = priceRealProduct;
        this.imageProduct = imageProduct;
        this.descriptionProduct = descriptionProduct;
        this.idProduct = idProduct;
    }

    public int getId() {
        return id;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public int getPriceProduct() {
        return priceProduct;
    }

    public int getPriceRealProduct() {
        return priceRealProduct;
    }

    public String getImageProduct() {
        return imageProduct;
    }

    public String getDescriptionProduct() {
        return descriptionProduct;
    }

    public int getIdProduct() {
        return idProduct;
    }
}
