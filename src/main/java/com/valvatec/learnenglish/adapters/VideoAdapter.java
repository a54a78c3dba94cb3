/*
 * Adapts a list of Video models to thumbnail rows, sizing each thumbnail from screen dimensions
 * captured once in the constructor. getView inflates a row and builds its holder only when no
 * recycled row is given. It then fills in the title, formatted date, description and the last
 * listed thumbnail. A seen marker is shown from the seen-video database, looked up by the final
 * segment of the video's URL. setVideos swaps the backing list, and a null list counts as empty.
 */
package com.valvatec.learnenglish.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatec.learnenglish.R;
import com.valvatec.learnenglish.Utils;
import com.valvatec.learnenglish.models.Video;
import com.valvatec.learnenglish.room.SeenVideoDatabase;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

    private Context context;
    private List<Video> videos;

    private Typeface typeface;
    /**
     * Captured once from the default display in the constructor, so a later rotation does not
     * change them for this adapter.
     */
    private int screenWidth;
    private int screenHeight;

    public VideoAdapter( Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos;

        typeface = Typeface.createFromAsset(context.getAssets(), "bariol.ttf");

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics( displayMetrics );
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        Utils.scaleDrawable(
                this.context.getResources(),
                this.context.getResources().getDrawable( R.drawable.icon_arrow_right),
                this.context.getResources().getDimensionPixelSize( R.dimen.list_video_item_pub_date_drawable_width),
                this.context.getResources().getDimensionPixelSize( R.dimen.list_video_item_pub_date_drawable_height));
    }

    /**
     * Replaces the list without notifying observers, so visible rows change only when the adapter
     * is next told to refresh.
     */
    public void setVideos( List<Video> videos ) {
        this.videos = videos;
    }

    @Override
    public int getCount(){
        // A null list reports zero rows, so the AdapterView then requests no views.
        return videos != null ? videos.size() : 0;
    }

    @Override
    public Object getItem( int position ){ return null; }

    @Override
    public long getItemId( int position ){ return 0; }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        VideoViewHolder holder;

        if ( convertView == null ) {
            convertView = LayoutInflater.from( context).inflate(R.layout.video_item_list_layout, parent, false);
            holder = new VideoViewHolder();

            holder.title = convertView.findViewById(R.id.videoTitle);
            holder.pubDateView = convertView.findViewById(R.id.pubDateText);
            holder.description = convertView.findViewById(R.id.description);
            holder.thumbnail = convertView.findViewById(R.id.itemThumbnail);
            holder.seenView = convertView.findViewById(R.id.seenTextView);

            // Thumbnail width is the screen width minus the list margins, capped by the screen
            // height. On 1080x1920 with 16px margins it is min(1048, 1920) = 1048; on 1920x1080 it
            // is min(1888, 1080) = 1080.
            int imageSize = Math.min( screenWidth
                            - context.getResources().getDimensionPixelSize( R.dimen.teachers_list_view_margin_start)
                            - context.getResources().getDimensionPixelSize( R.dimen.teachers_list_view_margin_end),
                    screenHeight);

            holder.thumbnail.getLayoutParams().width = imageSize;
            // 16:9 thumbnail
            double thumbnailHeight = imageSize * 0.5625;
            // With width 1048 the 16:9 height is 589.5, set as 589. The unrounded 589.5 also sizes
            // the date label: 589.5 * 0.19164 is about 112.97, set as 112.
            holder.thumbnail.getLayoutParams().height = (int) thumbnailHeight;

            // date label height relative to the thumbnail height
            holder.pubDateView.getLayoutParams().height = (int) (thumbnailHeight
                    * 0.19164);
            // The typeface is set only at inflation, and recycled rows keep it.
            holder.pubDateView.setTypeface( typeface );

            convertView.setTag( holder );

        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }

        Video currentVideo = videos.get(position);

        if( currentVideo != null ){
            holder.title.setText( currentVideo.title );
            holder.pubDateView.setText( Utils.formatDate(currentVideo.pubDate));
            holder.description.setText( currentVideo.description );

            String thumbnailUrl = "";
            // The last comma-separated URL is used. An empty thumbnailUrls string splits into one
            // empty element and leaves thumbnailUrl empty.
            List<String> thumbnails = Arrays.asList(currentVideo.thumbnailUrls.split( ","));

            if (thumbnails.size() > 0)
                thumbnailUrl = thumbnails.get( thumbnails.size() - 1);

            // Empty URLs go to Picasso as null, which shows the placeholder without loading
            // anything. Loading on every bind also replaces any request left on a recycled
            // ImageView.
            Picasso.get()
                    .load( thumbnailUrl.isEmpty() ? null : thumbnailUrl )
                    .placeholder(android.R.color.transparent)
                    .error(R.drawable.logo)
                    .into( holder.thumbnail );

            // Without a video URL the seen marker is hidden, so a recycled row drops its previous
            // visibility.
            if( currentVideo.videoId != null && !currentVideo.videoId.isEmpty()){

                SeenVideoDatabase seenVideoDatabase = SeenVideoDatabase.getInstance( context );

                String fileName = currentVideo.videoId.substring( currentVideo.videoId.lastIndexOf( "/" ) != - 1 ?
                        currentVideo.videoId.lastIndexOf( "/" ) + 1 : 0 );

                // INVISIBLE rather than GONE keeps the marker's space, so seen and unseen rows lay
                // out the same.
                if( seenVideoDatabase.isSeen( fileName ))
                    holder.seenView.setVisibility( View.VISIBLE );
                else holder.seenView.setVisibility( View.INVISIBLE);
            } else holder.seenView.setVisibility( View.INVISIBLE);
        }

        return convertView;
    }

    static class VideoViewHolder {
        TextView title;
        TextView pubDateView;
        TextView description;
        ImageView thumbnail;

        TextView seenView;
    }

}
