/*
 * Bundles one Promotion with its per-item details, the branches it applies to and its quantity
 * conditions, so they can be passed around as a unit. None of the lists is initialized, so each
 * getter returns null until its setter is called, and callers must check before iterating.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

public class MyPromotion {
    private Promotion promotion;
    private List<PromotionDetailByItem> listDetailByItems;
    private List<PromotionBranchApply> listBranchApplies;
    private List<PromotionQuantityCondition> listQuantityConditions;

    public List<PromotionBranchApply> getListBranchApplies() {
        return listBranchApplies;
    }

    public List<PromotionDetailByItem> getListDetailByItems() {
        return listDetailByItems;
    }

    public List<PromotionQuantityCondition> getListQuantityConditions() {
        return listQuantityConditions;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setListBranchApplies(List<PromotionBranchApply> listBranchApplies) {
        this.listBranchApplies = listBranchApplies;
    }

    public void setListDetailByItems(List<PromotionDetailByItem> listDetailByItems) {
        this.listDetailByItems = listDetailByItems;
    }

    public void setListQuantityConditions(List<PromotionQuantityCondition> listQuantityConditions) {
        this.listQuantityConditions = listQuantityConditions;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }
}
