/*
 * A bean filled by setters from parsed JSON; only id and name have getters, so image and thumb are
 * stored but can't be read back through it.
 */
package nortador.com.mygroupsza.models;

/**
 * A category as the API lists it: cid, category_name, category_image and category_image_thumb.
 */
public class Category {
    private String id, name, image, thumb;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
