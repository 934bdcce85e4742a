/*
 * Lists healthy-food items, optionally limited to one subtype, as rows with a rounded image and a
 * title. It builds on WTEBaseFragment by supplying a page loader, a row builder and the row layout
 * id. getPage reads an optional subtype_id argument, as set by WTEHealthyContainerFragment, and
 * sends it as a request parameter. The loaded results go to the caller's listener and the banners
 * to handleBanners.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.Const;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.Novelty;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetNoveltiesTask;
import com.e2g2.views.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class WTEHealthyFragment extends WTEBaseFragment {

    public static WTEHealthyFragment newInstance(Bundle args) {
        WTEHealthyFragment f = new WTEHealthyFragment();
        if (args != null) {
            f.setArguments(args);
        }
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wte_healthy, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    protected ApiTask getPage(int page, final TaskListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("subtype_id")) {
                String subtype = args.getString("subtype_id");
                if (!subtype.equalsIgnoreCase("All")) {
                    params.put("subtype_id", subtype);
                }
            }
        }
        return (ApiTask) new GetNoveltiesTask(Const.NoveltyType.HEALTHY, 20, params, new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                // On a null result nothing is forwarded: the caller's listener is not called and
                // handleBanners is skipped.
                if (result != null) {
                    Novelty.NoveltyListWrapper wrapper = (Novelty.NoveltyListWrapper) result;
                    // Results are delivered to the listener before the banners are handled.
                    listener.taskCompleted(wrapper.results);
                    handleBanners(wrapper.banners);
                }
            }
        }).execute();
    }

    @Override
    protected View getView(Novelty item, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A new row gets a ViewHolder stored as its tag, and a recycled row recovers it from that
        // tag. The tag of every row passed back in must therefore be this ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(getItemViewId(), parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }


        // Loads the medium-size image, rounds it with RoundedTransformation(12, 0), fits it to the
        // view and centre-crops it. Picasso replaces any earlier request on the same recycled
        // ImageView.
        Picasso.with(getActivity())
                .load(item.getImage().getMedium())
                .transform(new RoundedTransformation(12, 0))
                .fit()
                .centerCrop()
                .into(vh.ivImage);
        vh.tvName.setText(item.getTitle());
        return convertView;
    }

    @Override
    protected int getItemViewId() {
        return R.layout.item_wte_whats_new;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Holds the views of one item_wte_whats_new row, bound once when the row is created so that
     * recycled rows skip the lookups.
     */
    static class ViewHolder {

        @InjectView(R.id.iv_image)
        ImageView ivImage;
        @InjectView(R.id.tv_name)
        TextView tvName;
        @InjectView(R.id.nameContainer)
        FrameLayout nameContainer;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
