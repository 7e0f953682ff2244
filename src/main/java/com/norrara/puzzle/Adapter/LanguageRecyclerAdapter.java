/*
 * Shows countries in a dialog as rows, each with a name and a Picasso-loaded flag. Tapping a row
 * hands that country's ID, as a string, to the LanguageInterface given to the constructor and then
 * dismisses the dialog. The host therefore learns the choice before the dialog closes.
 */
package com.norrara.puzzle.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrara.puzzle.R;
import com.norrara.puzzle.Requests.Models.CountryModel;
import com.norrara.puzzle.viewholder.LanguageViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LanguageRecyclerAdapter extends RecyclerView.Adapter<LanguageViewHolder> {
    private Context mContext;
    private List<CountryModel> currentList;
    private LanguageInterface languageInterface;
    private Dialog mDialog;

    public LanguageRecyclerAdapter(Context mContext, List<CountryModel> currentList, LanguageInterface languageInterface, Dialog mDialog) {
        this.mContext = mContext;
        this.currentList = currentList;
        this.languageInterface = languageInterface;
        this.mDialog = mDialog;
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_spinner_layout, parent, false);

        return new LanguageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {

        holder.name.setText(currentList.get(position).getName());
        Picasso.get().load(currentList.get(position).getFlag_address()).into(holder.flag);

        holder.customLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parsing and reprinting the ID strips leading zeros and a plus sign, so "007"
                // becomes "7". A null or non-numeric ID throws NumberFormatException here.
                languageInterface.CountryCode(String.valueOf(Integer.parseInt(currentList.get(position).getID())));
                mDialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives an empty dialog with nothing to pick.
        return currentList.size();
    }


    /**
     * Receives the picked country's ID as a decimal string.
     */
    public interface LanguageInterface {
        void CountryCode(String countryCode);
    }
}
