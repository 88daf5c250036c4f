/*
 * Row holder for the promoted-app grid: it finds the icon and name views of an inflated row once,
 * so each bind can fill them by field without searching the view tree again.
 */
package hd.video.playerrae.localAd;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hd.video.playerrae.R;

public class AppViewHolder extends RecyclerView.ViewHolder
{

		public TextView name;
		public ImageView icon;

		public AppViewHolder(View itemView) {
		super(itemView);
		this.icon = (ImageView) itemView.findViewById(R.id.appicon);
		this.name = (TextView) itemView.findViewById(R.id.appname);
		}
	}
