/*
 * Models one suggestion result that Gson reads from the keys confidence, suggest_item, support and
 * tuple. It holds two float scores and two string lists.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SuggestInventory {
    @SerializedName("confidence")
    private float confidence;
    /**
     * If the JSON omits suggest_item or tuple, the matching list stays null, so check it before
     * iterating.
     */
    @SerializedName("suggest_item")
    private List<String> suggestItems;
    @SerializedName("support")
    private float support;
    @SerializedName("tuple")
    private List<String> tuples;

    public float getConfidence() {
        return confidence;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public List<String> getSuggestItems() {
        return suggestItems;
    }

    public void setSuggestItems(List<String> suggestItems) {
        this.suggestItems = suggestItems;
    }

    public float getSupport() {
        return support;
    }

    public void setSupport(float support) {
        this.support = support;
    }

    public List<String> getTuples() {
        return tuples;
    }

    public void setTuples(List<String> tuples) {
        this.tuples = tuples;
    }
}
