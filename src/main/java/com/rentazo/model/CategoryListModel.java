/*
 * Plain holder of a category's id, name, subCat and passCat strings.
 */
package com.rentazo.model;

public class CategoryListModel {

    public String id;
    public String name;
    public String subCat;
    public String passCat;
}
