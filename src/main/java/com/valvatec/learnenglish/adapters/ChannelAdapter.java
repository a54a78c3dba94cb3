/*
 * Adapts a list of Channel objects to rows of an AdapterView, reusing inflated rows through a
 * holder kept in each row's tag. Each row shows the channel's title, description and image beside
 * a colored strip picked by row position.
 */
package com.valvatec.learnenglish.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valvatec.learnenglish.R;
import com.valvatec.learnenglish.Utils;
import com.valvatec.learnenglish.models.Channel;

import java.util.ArrayList;

public class ChannelAdapter extends BaseAdapter {

    private ArrayList<Channel> channels;

    private Context context;

    /**
     * Loaded once in the constructor and applied only when a row is first inflated, since recycled
     * rows keep their fonts.
     */
    private Typeface typeface;

    public ChannelAdapter( ArrayList<Channel> channels, Context context ) {
        this.channels = channels;

        this.context = context;

        typeface = Typeface.createFromAsset(context.getAssets(), "bariol.ttf");
    }

    @Override
    public int getCount(){
        // Reads the caller's list directly, so entries added to it appear the next time the view
        // asks for the count.
        return channels.size();
    }

    @Override
    public Object getItem( int position) { return null; }

    @Override
    public long getItemId( int position ){ return 0; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent ){

        ChannelViewHolder holder;

        if( convertView == null ){
            // attachToRoot is false so the parent's layout params are applied while the
            // AdapterView does the attaching itself.
            convertView = LayoutInflater.from(context).inflate( R.layout.channel_item_layout, parent,false);

            holder = new ChannelViewHolder();
            holder.leftColorStrip = convertView.findViewById( R.id.leftColorStrip );
            holder.title = convertView.findViewById(R.id.channelTitle);
            holder.title.setTypeface( typeface );
            holder.description = convertView.findViewById(R.id.channelDescription );
            holder.description.setTypeface( typeface );
            holder.image = convertView.findViewById(R.id.channelImage);

            // Storing the holder on the row lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);

        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }

        Channel currentChannel = channels.get(position);

        if( currentChannel != null ){
            holder.title.setText(currentChannel.getTitle());
            holder.description.setText( currentChannel.getDescription() );
            // The stripe color depends only on the row position, so it follows where a channel
            // sits in the list, not the channel itself.
            holder.leftColorStrip.setBackgroundColor( ContextCompat.getColor( context, Utils.getStripeColor(position)));
            holder.image.setImageDrawable( currentChannel.image );
        }

        return convertView;
    }

    private static class ChannelViewHolder{
        View leftColorStrip;
        TextView title;
        TextView description;
        ImageView image;
    }

}
