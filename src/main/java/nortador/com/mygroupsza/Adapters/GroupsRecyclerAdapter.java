package nortador.com.mygroupsza.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.util.List;

import nortador.com.mygroupsza.Interfaces.ItemClickListener;
import nortador.com.mygroupsza.R;
import nortador.com.mygroupsza.models.Group;

/**
 * Adapter with two row kinds, group rows and native banner ad rows. The kind depends only on the
 * position, through getItemViewType.
 */
public class GroupsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Group> groups;
    private Context context;

    /**
     * View type codes compared in onCreateViewHolder and onBindViewHolder. They only need to
     * differ from each other.
     */
    private int NATIVE_AD_TYPE = 5;
    private int GROUP_TYPE = 1;

    InterstitialAd interstitialAd;

    private Context mContext;

    public GroupsRecyclerAdapter(Context context, List<Group> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * Holder for a group row. onBindViewHolder sets a new click listener on every bind, replacing
     * the one for the group previously shown in this row.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ItemClickListener itemClickListener;
        TextView groupName, groupCategory;
        ImageView joinButton;
        public ViewHolder(View itemView) {
            super(itemView);
            groupName = (TextView) itemView.findViewById(R.id.group_name);
            groupCategory = (TextView) itemView.findViewById(R.id.group_cateogry);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition is the row's index in the current layout, which is the index the
            // binding listener was created for.
            itemClickListener.onItemClick(view, getLayoutPosition());
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        if (viewType == GROUP_TYPE) {
            View groupView = layoutInflater.inflate(R.layout.group_item_layout, parent, false);
            return new ViewHolder(groupView);
        } else if (viewType == NATIVE_AD_TYPE) {
            View nativeAdView = layoutInflater.inflate(R.layout.item_native_ad, parent, false);
            return new NativeAdViewHolder(nativeAdView);
        }
        // getItemViewType returns only GROUP_TYPE or NATIVE_AD_TYPE, so this line is reached only
        // if those codes change without this method.
        return null;
    }

    class NativeAdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout nativeBannerAdContainer;

        public NativeAdViewHolder(View itemView) {
            super(itemView);
            nativeBannerAdContainer = (RelativeLayout) itemView.findViewById(R.id.native_banner_ad_container);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Worked example: positions 4, 8 and 12 are ad rows, and 0 to 3 and 5 to 7 are group rows.
     * getItemCount adds the ad rows to groups.size(), so the row at position p shows group
     * p - p / 4.
     */
    @Override
    public int getItemViewType(int position) {
        // every 4th position (after the first) shows a native ad
        if ((position % 4) == 0 && position != 0) {
            return NATIVE_AD_TYPE;
        } else {
            return GROUP_TYPE;
        }
    }


    /**
     * Builds a new interstitial on every call, and the field keeps only the latest one. The ad is
     * shown as soon as it finishes loading.
     */
    private void loadInterstitialAd()
    {
        interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.fbinterstitial));

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // loadAd is asynchronous, so showing has to wait for this callback.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd.loadAd();
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        int type =getItemViewType(position);
        if (type == GROUP_TYPE) {
            final ViewHolder groupHolder = (ViewHolder) holder;
            final Group group = groups.get(position - position / 4);
            groupHolder.groupName.setText(group.getGroupTitle());
            groupHolder.groupCategory.setText(group.getCategoryName());

            //Listener for opening the group link
            groupHolder.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // This only starts the ad load. The ad is shown later from onAdLoaded,
                    // independently of the activity started below.
                    loadInterstitialAd();
                    Uri uri = Uri.parse(group.getGroupUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Uses the constructor's context. GroupsFragment passes its activity.
                    context.startActivity(intent);
                }
            });


        } else if (type == NATIVE_AD_TYPE) {
            // Each bind of an ad row creates and loads a new NativeBannerAd. onAdLoaded puts its
            // view in the container.
            final NativeAdViewHolder nHolder = (NativeAdViewHolder) holder;
            // Instantiate a NativeBannerAd object.
            final NativeBannerAd mNativeBannerAd = new NativeBannerAd(context, context.getResources().getString(R.string.nativebanner));

            // Create a NativeAdListener
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                }

                // Rendered at the fixed HEIGHT_100 template size.
                @Override
                public void onAdLoaded(Ad ad) {
                    //Obtain the native banner ad view
                    View adView = NativeBannerAdView.render(context, mNativeBannerAd,
                            NativeBannerAdView.Type.HEIGHT_100);

                    //add the ad View to our custom layout, in place of the ad a rebound row showed
                    nHolder.nativeBannerAdContainer.removeAllViews();
                    nHolder.nativeBannerAdContainer.addView(adView);

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                }
            };
            mNativeBannerAd.setAdListener(nativeAdListener);

            // load the ad
            mNativeBannerAd.loadAd();
        }
    }

    /**
     * The row's position: the lists set stable ids, and a row must not be reused for another.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // An ad row after the first four groups and after each three more, but none after the last.
        return groups.size() + (groups.size() - 2) / 3;
    }

    /**
     * Keeps the caller's list object itself. Later changes to that list appear on the next notify
     * or rebind.
     */
    public void updateGroupsList(List<Group> groups) {
        this.groups = groups;
        // Rebinds every visible row, so each visible ad row requests a new ad.
        notifyDataSetChanged();
    }
}
