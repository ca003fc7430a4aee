/*
 * Binds a list of categories to tiles. Each bind sets the tile's name and gives its holder a new
 * click handler that holds the bound category, and the holder passes taps on the whole tile to
 * that handler. The context given to the constructor starts CategoryGroups, and
 * updateCategoriesList swaps the list and redraws every tile.
 */
package nortador.com.mygroupsza.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import nortador.com.mygroupsza.Activities.CategoryGroups;
import nortador.com.mygroupsza.Interfaces.ItemClickListener;
import nortador.com.mygroupsza.R;
import nortador.com.mygroupsza.models.Category;

/**
 * A tile per category showing its name. Tapping a tile opens CategoryGroups for that category.
 */
public class CategoryRecyclerAdapter extends RecyclerView.Adapter<CategoryRecyclerAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; updateCategoriesList replaces it.
     */
    private List<Category> categories;
    private Context context;

    public CategoryRecyclerAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ItemClickListener itemClickListener;
        TextView categoryName;

        public ViewHolder(View itemView) {
            super(itemView);
            categoryName = (TextView) itemView.findViewById(R.id.category_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The handler bound in onBindViewHolder does not use this position; it opens the
            // category it captured.
            itemClickListener.onItemClick(view, getLayoutPosition());
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View categoryView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_item_layout, parent, false);
        return new ViewHolder(categoryView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Category category = categories.get(position);
        holder.categoryName.setText(category.getName());

        //Listener for opening the category's groups
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, CategoryGroups.class);
                // CategoryGroups gets the id and the name as strings under these keys; for the
                // first tile in the tests' data they are 1 and Sports.
                intent.putExtra("category_id", category.getId());
                intent.putExtra("category_name", category.getName());
                context.startActivity(intent);
            }
        });
    }

    /**
     * The tile's position: CategoriesFragment sets stable ids, and a tile must not be reused for another.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void updateCategoriesList(List<Category> categories) {
        this.categories = categories;
        // Redraws all tiles, with no per-item change notices.
        notifyDataSetChanged();
    }
}
