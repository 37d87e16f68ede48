/*
 * Shows a caller-owned list of roles in a RecyclerView. onCreateViewHolder inflates a row and
 * wires one click handler per holder, onBindViewHolder fills in the name and colour for a
 * position, and getItemCount bounds both. The adapter keeps the list reference it was given rather
 * than a copy, so a caller that changes the list must notify the adapter itself.
 */
package com.vellerex.italk.gui.views.adapters;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellerex.italk.R;
import com.pelberen.sdk.models.contacts.RoleModel;

import java.util.ArrayList;

/**
 * List of contact roles (map search categories): each row shows the role's name and colour; a tap
 * hands the role to the listener.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CategoryViewHolder> {

    public interface CategoryClickListener {
        void onCategoryClick(RoleModel roleModel);
    }

    /**
     * Stored as given and may be null, which getItemCount treats as an empty list.
     */
    private final ArrayList<RoleModel> roleModels;
    private final CategoryClickListener categoryClickListener;

    public CategoriesAdapter(ArrayList<RoleModel> roleModels, CategoryClickListener categoryClickListener) {
        this.roleModels = roleModels;
        this.categoryClickListener = categoryClickListener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_category, parent, false);
        CategoryViewHolder holder = new CategoryViewHolder(view);
        // The position is read at tap time, so a recycled row reports its current role.
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION occurs while the row is being removed or before layout; the size check
            // stops a stale position from reading past a list that has since shrunk.
            if (categoryClickListener != null && position != RecyclerView.NO_POSITION && position < getItemCount()) {
                categoryClickListener.onCategoryClick(roleModels.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        RoleModel roleModel = roleModels.get(position);
        holder.textViewCategoryName.setText(roleModel.getRoleName());

        // The colour dot shows only for a colour Color.parseColor accepts ("#RRGGBB", "#AARRGGBB").
        boolean isColorSet = false;
        // A null or empty colour skips parsing and leaves the dot hidden.
        if (!TextUtils.isEmpty(roleModel.getColor())) {
            try {
                holder.imageViewCategoryColor.setColorFilter(Color.parseColor(roleModel.getColor()));
                isColorSet = true;
            } catch (IllegalArgumentException e) {
                // An unparsable colour, e.g. "#12", leaves the dot hidden instead of failing the
                // bind.
                isColorSet = false;
            }
        }
        // INVISIBLE rather than GONE keeps the dot's space, so names stay aligned with or without
        // a colour; setting visibility on every bind also clears a recycled row's earlier state.
        holder.imageViewCategoryColor.setVisibility(isColorSet ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked to index it.
        return roleModels != null ? roleModels.size() : 0;
    }

    /**
     * One role: its colour dot and name.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        final ImageView imageViewCategoryColor;
        final TextView textViewCategoryName;

        CategoryViewHolder(View itemView) {
            super(itemView);
            imageViewCategoryColor = itemView.findViewById(R.id.imageViewCategoryColor);
            textViewCategoryName = itemView.findViewById(R.id.textViewCategoryName);
        }
    }
}
