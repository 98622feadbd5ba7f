/*
 * Gson model for the "data" object inside DataSuggest. It maps the JSON members "model_name",
 * "input" and "suggest" onto fields, and the last of these becomes a list of SuggestInventory.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataSuggestInfor {

    @SerializedName("model_name")
    private String modelName;

    @SerializedName("input")
    private String input;

    /**
     * This list stays null when the JSON has no "suggest" member, so callers that loop over it
     * need a null check.
     */
    @SerializedName("suggest")
    private List<SuggestInventory> suggestInventories;

    public DataSuggestInfor() {
    }

    public String getInput() {
        return input;
    }

    public String getModelName() {
        return modelName;
    }

    public List<SuggestInventory> getSuggestInventories() {
        return suggestInventories;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setSuggestInventories(List<SuggestInventory> suggestInventories) {
        this.suggestInventories = suggestInventories;
    }
}
