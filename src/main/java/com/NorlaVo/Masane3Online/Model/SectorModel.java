/*
 * Represents a category and its sub-categories for selection: each level carries a selected flag
 * with a setter, the only state that changes after building. Both classes implement Serializable,
 * so they can be written with Java serialization, for example into an Intent or Bundle.
 */
package com.NorlaVo.Masane3Online.Model;

import java.io.Serializable;
import java.util.List;

// A company category with its sub-categories (factory-categories, supplier-categories).
public class SectorModel implements Serializable {

    private int id;
    private String name;
    private boolean selected;
    /**
     * Serialized along with the parent, so SubCategoriesBean must stay Serializable or writing a
     * SectorModel throws NotSerializableException.
     */
    private List<SubCategoriesBean> sub_categories;

    /**
     * Kept because declaring the full constructor removes Java's implicit no-argument one.
     */
    public SectorModel() {
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through
     * getSub_categories.
     */
    public SectorModel(int id, String name, boolean selected, List<SubCategoriesBean> sub_categories) {
        this.id = id;
        this.name = name;
        this.selected = selected;
        this.sub_categories = sub_categories;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The parent flag and the sub-category flags are independent; setting one does not change the
     * others.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<SubCategoriesBean> getSub_categories() {
        return sub_categories;
    }

    public static class SubCategoriesBean implements Serializable {

        private int id;
        private String name;
        private boolean selected;

        public SubCategoriesBean() {
        }

        public SubCategoriesBean(int id, String name, boolean selected) {
            this.id = id;
            this.name = name;
            this.selected = selected;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
