/*
 * A bean filled by setters from the parsed group list. Only the title, the URL and the category
 * name have getters; id, category id and category image are stored but cannot be read back through
 * this class.
 */
package nortador.com.mygroupsza.models;

/**
 * A group invite link as the API lists it: video_title is its name and video_url its link.
 */
public class Group {
    private String id, catId, groupTitle, groupUrl, catImage, categoryName;

    public void setId(String id) {
        this.id = id;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public String getGroupUrl() {
        return groupUrl;
    }

    public void setGroupUrl(String groupUrl) {
        this.groupUrl = groupUrl;
    }

    public void setCatImage(String catImage) {
        this.catImage = catImage;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
