/*
 * Lists the address book's role categories that have online users on the map, and passes a tapped
 * category to an optional listener. The list is rebuilt on each resume. When no category
 * qualifies, both empty-state labels are shown. afterViews sets up the layout manager and hides
 * the soft keyboard.
 */
package com.vellerex.italk.gui.fragments;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellerex.italk.gui.events.UIConnectivityChangedEvent;
import com.vellerex.italk.gui.managers.AddressBookManager;
import com.vellerex.italk.gui.views.adapters.CategoriesAdapter;
import com.pelberen.sdk.models.contacts.RoleModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class CategoriesSearchFragment extends BaseFragment implements CategoriesAdapter.CategoryClickListener{

    public static final String LOG_TAG = CategoriesSearchFragment.class.getName();

    RecyclerView recyclerView;

    TextView textViewCategoriesEmpty;

    TextView textViewCategoriesWillBeHere;

    AddressBookManager addressBookManager;

    /**
     * Attaches a vertical layout manager, then hides the soft keyboard for this fragment's window
     * when a context and a view exist.
     */
    public void afterViews(){

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        if(getContext() != null){
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && getView() != null) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        initAdapter();
    }

    private void showNoSearchResult(boolean isShow){

        // Both labels share one visibility, so either both show or both hide.
        if(textViewCategoriesEmpty != null)
            textViewCategoriesEmpty.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if(textViewCategoriesWillBeHere != null)
            textViewCategoriesWillBeHere.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected void initAdapter() {

        // Without a bound list there is nothing to fill, so the method returns before reading
        // roles.
        if (recyclerView == null) {
            return;
        }

        ArrayList<RoleModel> roleModels = new ArrayList<>();

        for (RoleModel roleModel : addressBookManager.getRoleModels()) {
            // Only roles reporting online users on the map are kept, in the order the address book
            // returns them.
            if(roleModel.isHaveMapOnlineUsers())
                roleModels.add(roleModel);
        }

        CategoriesAdapter categoriesAdapter = new CategoriesAdapter(roleModels, this);
        recyclerView.setAdapter(categoriesAdapter);

        // An empty filtered list shows the empty-state labels, and any other result hides them.
        if(roleModels.size() == 0)
            showNoSearchResult(true);
        else showNoSearchResult(false);
    }



    public interface CategoriesSearchFragmentListener {
        void onCategoryClick(RoleModel roleModel);
    }

    private CategoriesSearchFragmentListener categoriesSearchFragmentListener;

    public void setCategoriesSearchFragmentListener(CategoriesSearchFragmentListener categoriesSearchFragmentListener) {
        this.categoriesSearchFragmentListener = categoriesSearchFragmentListener;
    }

    @Override
    public void onCategoryClick(RoleModel roleModel) {
        // Clicks are dropped until a listener is set.
        if(categoriesSearchFragmentListener != null)
            categoriesSearchFragmentListener.onCategoryClick(roleModel);
    }

    @Subscribe
    public void onEvent(UIConnectivityChangedEvent event) {
    }
}
