/*
 * Feeds a ListView of template models (M_Model) for several screens, chosen by ModelType. The type
 * picks the row layout and the views cached in a ViewHolder. It also decides how each row is bound
 * and which TemplateItemListener callback a click sends the row's model to. For online and search
 * rows, a SparseIntArray keyed by list position tracks download state: 0 means no image stream, 1
 * means a download was started from a click, and 2 means an image stream is present. A caller that
 * finishes a download can change that state through getDownloadingHash and then redraw one row
 * with updateView. Recycle clears the list and the state.
 */
package com.ixvodor.wewinprinterprofessional.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.gif_view.GifView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.entity.M_Model;
import com.ixvodor.wewinprinterprofessional.helper.ByteHelper;
import com.ixvodor.wewinprinterprofessional.helper.ImageLoader;
import com.ixvodor.wewinprinterprofessional.helper.NetWorkUtils;

import java.util.List;

public class TemplateListViewAdapter extends BaseAdapter {
	private Context context;
	private List<M_Model> modelList;
	private TemplateItemListener templateItemListener;
	private ModelType modelType;
	/**
	 * Keyed by row position, not by model, so every entry becomes meaningless once the list
	 * changes; setModelList and Recycle clear it for that reason.
	 */
	private SparseIntArray downloadingHash = new SparseIntArray();
	private String selectedTemplateName = "";

	public TemplateListViewAdapter(List<M_Model> modelList, Context context, TemplateItemListener templateItemListener, ModelType modelType) {
		this.context = context;
		this.templateItemListener = templateItemListener;
		this.modelList = modelList;
		// A null type falls back to common, so getView's switch on modelType always has a value
		// after construction.
		this.modelType = modelType == null ? ModelType.common : modelType;
	}

	public void setModelList(List<M_Model> modelList) {
		this.modelList = modelList;
		// The list is replaced but the adapter does not notify itself, so the caller must trigger
		// the redraw; the old position-keyed download states are dropped so they cannot attach to
		// different models at the same positions.
		if (downloadingHash != null) {
			downloadingHash.clear();
		}
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getItem's null branch is not reached through normal
		// list drawing.
		return modelList == null ? 0 : modelList.size();
	}

	@Override
	public Object getItem(int i) {
		return modelList == null ? null : modelList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids are not stable when items are inserted or
		// removed.
		return i;
	}

	/**
	 * Only the views found in the inflated layout are filled in; the rest stay null, and getView
	 * and updateView rely on those nulls to skip widgets a layout does not have.
	 */
	static class ViewHolder {
		LinearLayout savedTemplateLayout = null;

		LinearLayout commonTemplateLayout = null;

		ImageView modelImage = null;
		LinearLayout downloadLayout = null;
		TextView modelName = null;
		TextView templateSaveName = null;
		LinearLayout searchTemplateShowLayout = null;
		GifView btnDownloading = null;
		ImageView btnDownload = null;
		ImageButton btnEdit = null;
		ImageButton btnDelete = null;
		ImageButton btnShare = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		// Stays null if inflating or lookup throws; the row is then returned without binding.
		ViewHolder viewHolder = null;
		try {
			if (convertView == null) {
				int resourceId;
				// The online and search types share one layout; simple and any other type fall
				// through to the downloaded-template layout.
				switch (modelType) {
					case saved:
						resourceId = R.layout.template_saved_list_item_new;
						break;
					case download:
						resourceId = R.layout.template_downloaded_list_item;
						break;
					case online:
						resourceId = R.layout.template_cloud_undownload_list_item_new;
						break;
					case search:
						resourceId = R.layout.template_cloud_undownload_list_item_new;
						break;
					case common:
						resourceId = R.layout.template_common_list_item;
						break;
					default:
						resourceId = R.layout.template_downloaded_list_item;
						break;
				}
				// The view is inflated without a parent, so layout params from the XML root are
				// not applied against the list.
				convertView = LayoutInflater.from(context).inflate(
						resourceId, null);
				viewHolder = new ViewHolder();

				// Which views are looked up mirrors the layout chosen above; for example, only
				// online and search rows get the download icon and GIF.
				switch (modelType) {
					case saved:
						viewHolder.savedTemplateLayout = (LinearLayout) convertView.findViewById(R.id.savedTemplateLayout);
						viewHolder.btnEdit = (ImageButton) convertView.findViewById(R.id.templateEdit);
						viewHolder.btnShare = (ImageButton) convertView.findViewById(R.id.templateShare);
						viewHolder.btnDelete = (ImageButton) convertView.findViewById(R.id.templateDel);
						viewHolder.modelName = (TextView) convertView.findViewById(R.id.templateName);
						viewHolder.templateSaveName = (TextView) convertView.findViewById(R.id.templateSaveName);
						viewHolder.modelImage = (ImageView) convertView.findViewById(R.id.templateImage);
						break;
					case download:
						viewHolder.downloadLayout = (LinearLayout) convertView.findViewById(R.id.downloadLayout);
						viewHolder.modelName = (TextView) convertView.findViewById(R.id.templateName);
						viewHolder.modelImage = (ImageView) convertView.findViewById(R.id.templateImage);
						viewHolder.btnEdit = (ImageButton) convertView.findViewById(R.id.templateEdit);
						viewHolder.btnDelete = (ImageButton) convertView.findViewById(R.id.templateDel);
						break;
					case online:
					case search:
						viewHolder.downloadLayout = (LinearLayout) convertView.findViewById(R.id.downloadLayout);
						viewHolder.searchTemplateShowLayout = (LinearLayout) convertView.findViewById(R.id.searchTemplateShowLayout);
						viewHolder.modelImage = (ImageView) convertView.findViewById(R.id.templateImage);
						viewHolder.modelName = (TextView) convertView.findViewById(R.id.templateName);
						viewHolder.btnDownload = (ImageView) convertView.findViewById(R.id.downloadStateImage);
						viewHolder.btnDownloading = (GifView) convertView.findViewById(R.id.downloadStateGif);
						break;
					case common:
						viewHolder.commonTemplateLayout = (LinearLayout) convertView.findViewById(R.id.commonTemplateLayout);
						viewHolder.modelName = (TextView) convertView.findViewById(R.id.templateName);
						viewHolder.modelImage = (ImageView) convertView.findViewById(R.id.templateImage);
						viewHolder.btnEdit = (ImageButton) convertView.findViewById(R.id.templateEdit);
						viewHolder.btnDelete = (ImageButton) convertView.findViewById(R.id.templateDel);
						break;
					default:
						viewHolder.downloadLayout = (LinearLayout) convertView.findViewById(R.id.downloadLayout);
						viewHolder.modelName = (TextView) convertView.findViewById(R.id.templateName);
						viewHolder.modelImage = (ImageView) convertView.findViewById(R.id.templateImage);
						viewHolder.btnEdit = (ImageButton) convertView.findViewById(R.id.templateEdit);
						viewHolder.btnDelete = (ImageButton) convertView.findViewById(R.id.templateDel);
						break;
				}
				// The holder is stored on the row so recycled views skip inflation and
				// findViewById; a recycled view keeps the holder built for the type current at its
				// inflation.
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
		} catch (Exception e) {
			System.out.println("加载模板列表异常，原因" + e.getMessage());
		}

		if (viewHolder == null) {
			return convertView;
		}

		final M_Model item = (M_Model) getItem(position);
		// State is seeded only the first time a position is seen, and only for layouts with a
		// download icon. For example, an empty image stream gives 0 and "0A1B" gives 2. A 1 set by
		// a click is not overwritten when the row is redrawn.
		if (downloadingHash.get(position, -1) == -1) {
			if (viewHolder.btnDownload != null) {
				if (item.getImageStream() == null || item.getImageStream().isEmpty()) {
					downloadingHash.put(position, 0);
				} else {
					downloadingHash.put(position, 2);
				}
			}
		}
		// Binding depends on the current type; each branch writes the model into view tags so
		// click handlers read the model of the row the view now shows, even after recycling.
		switch (modelType) {
			// Simple rows use the default holder, so only the name and the download layout are
			// bound; the save name is set only if a layout supplies that view.
			case simple:
				if (viewHolder.modelName != null) {
					viewHolder.modelName.setText(item.getName());
				}
				if (viewHolder.templateSaveName != null) {
					if (item.getSaveName().isEmpty()) {
						viewHolder.templateSaveName.setText(R.string.unknown);
					} else {
						viewHolder.templateSaveName.setText(item.getSaveName());
					}
				}
				if (viewHolder.downloadLayout != null) {
					viewHolder.downloadLayout.setTag(item);
					// A click first reports the model as chosen, then fires the optional
					// simple-item callback, which takes no arguments.
					viewHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							M_Model model = (M_Model) view.getTag();
							if(templateItemListener != null){
								templateItemListener.setOnChangeModelListener(model);
							}
							if (templateSimpleItemClickListener != null) {
								templateSimpleItemClickListener.setOnClickItemListener();
							}

						}
					});
				}
				break;
			case saved:
				if (viewHolder.modelName != null) {
					viewHolder.modelName.setText(item.getName());
				}
				if (viewHolder.templateSaveName != null) {
					// An empty save name shows the unknown-string resource instead of a blank
					// label.
					if (item.getSaveName().isEmpty()) {
						viewHolder.templateSaveName.setText(R.string.unknown);
					} else {
						viewHolder.templateSaveName.setText(item.getSaveName());
					}
				}
				if (viewHolder.savedTemplateLayout != null) {
					viewHolder.savedTemplateLayout.setTag(item);
					viewHolder.savedTemplateLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							M_Model model = (M_Model) view.getTag();
							if (templateItemListener != null) {
								templateItemListener.setOnChangeHistoryListener(model);
							}

						}
					});
				}
				if (viewHolder.modelImage != null) {
					viewHolder.modelImage.setTag(item);
					// The thumbnail is the model's hex-encoded image stream, turned into bytes by
					// ByteHelper and loaded by Glide.
					Glide.with(context).load(ByteHelper.HexString2Bytes(item.getImageStream())).into(viewHolder.modelImage);
				}
				if (viewHolder.btnEdit != null) {
					viewHolder.btnEdit.setTag(item);
					viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							M_Model model = (M_Model) view.getTag();
							if (templateItemListener != null) {
								templateItemListener.setOnChangeHistoryListener(model);
							}
						}
					});
				}

				if (viewHolder.btnDelete != null) {
					viewHolder.btnDelete.setTag(item);
					viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							M_Model model = (M_Model) view.getTag();
							if (templateItemListener != null) {
								templateItemListener.setOnDeleteHistoryListener(model);
							}
						}
					});
				}
				if (viewHolder.btnShare != null) {
					viewHolder.btnShare.setTag(item);
					viewHolder.btnShare.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							M_Model model = (M_Model) view.getTag();
							if (templateItemListener != null) {
								templateItemListener.setOnShareHistoryListener(model);
							}
						}
					});
				}
				break;
			case search:
			case online:
				if (viewHolder.modelName != null) {
					viewHolder.modelName.setText(item.getName());
				}

				if (viewHolder.modelImage != null) {
					// Visibility is reset because a recycled row may have been hidden by the
					// placeholder branch below.
					viewHolder.modelImage.setVisibility(View.VISIBLE);
					Glide.with(context).load(item.getUrl()).into(viewHolder.modelImage);
				}
				// This is a placeholder row, matched by its display name. It hides the icon and
				// image, clears the click listener and tag, and leaves before any download state is
				// applied.
				if (item.getName().equals(context.getString(R.string.tip_no_filt_template))) {
					if (viewHolder.btnDownload != null) {
						viewHolder.btnDownload.setVisibility(View.GONE);
					}
					if (viewHolder.modelImage != null) {
						viewHolder.modelImage.setVisibility(View.GONE);
					}
					if (viewHolder.downloadLayout != null) {
						viewHolder.downloadLayout.setOnClickListener(null);
						viewHolder.downloadLayout.setTag(null);
					}
					break;
				}

				if (viewHolder.downloadLayout != null) {
					viewHolder.downloadLayout.setTag(item);
					// The row view is captured so the listener can later pass it back to
					// updateView once the download finishes.
					final View finalConvertView = convertView;
					viewHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							M_Model model = (M_Model) view.getTag();
							// Rows without a URL or stream cannot be downloaded or chosen, so the
							// click is ignored.
							if (model.getUrl() == null || model.getImageStream() == null) {
								return;
							}
							// State 0 starts a download: without a network only a toast is shown;
							// otherwise the icon is swapped for the GIF directly on the clicked
							// layout, without waiting for a redraw.
							if (downloadingHash.get(position) == 0) {

								if (!NetWorkUtils.isNetworkConnected(context) || !NetWorkUtils.isNetworkAvailable()) {
									DialogUtils.ToastMessage(context.getString(R.string.networkError), context);
									return;
								}
								FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
								View ivDownloadState = frameLayout.findViewById(R.id.downloadStateImage);
								View gifDownload = frameLayout.findViewById(R.id.downloadStateGif);
								ivDownloadState.setVisibility(View.GONE);
								gifDownload.setVisibility(View.VISIBLE);
								if (templateItemListener != null) {
									templateItemListener.setOnDownloadModelListener(model, finalConvertView, position);
								}

								// Marking the position 1 makes repeated clicks do nothing until
								// the caller moves the state on; because this runs before the
								// check below, one click cannot both start a download and choose
								// the model.
								downloadingHash.put(position, 1);
							}
							// State 2 means the template is already available, so a click chooses
							// it instead.
							if (downloadingHash.get(position) == 2) {
								if (templateItemListener != null) {
									templateItemListener.setOnChangeModelListener(model);
								}
							}
						}
					});
				}
				if (viewHolder.btnDownloading != null) {
					if (item.getUrl() != null && item.getImageStream() != null) {
						// The GIF shows only while the position is in state 1; rows missing a URL
						// or stream never show it.
						viewHolder.btnDownloading.setGifResource(R.mipmap.icon_template_download_gif_96);
						if (downloadingHash.get(position) == 1) {
							viewHolder.btnDownloading.setVisibility(View.VISIBLE);
						} else {
							viewHolder.btnDownloading.setVisibility(View.GONE);
						}

					} else {
						viewHolder.btnDownloading.setVisibility(View.GONE);
					}


				}
				if (viewHolder.btnDownload != null) {


					// The icon follows the state: hidden in state 1, the finished icon in state 2,
					// and the plain download icon in state 0 or for any other value.
					if (item.getUrl() != null && item.getImageStream() != null) {
						if (downloadingHash.get(position) == 1) {
							viewHolder.btnDownload.setVisibility(View.GONE);
						} else {
							if (downloadingHash.get(position) == 2) {
								viewHolder.btnDownload.setImageResource(R.drawable.icon_template_download_ok);
							} else {
								viewHolder.btnDownload.setImageResource(R.drawable.icon_template_download);
							}

							viewHolder.btnDownload.setVisibility(View.VISIBLE);
						}
					} else {
						viewHolder.btnDownload.setVisibility(View.GONE);
					}
				}
				break;

			// Common rows send both selection and edit clicks to the change-model callback, and
			// delete goes to the model delete callback rather than the history one.
			case common:
				if (viewHolder.modelName != null) {
					viewHolder.modelName.setText(item.getName());
				}

				if (viewHolder.commonTemplateLayout != null) {
					viewHolder.commonTemplateLayout.setTag(item);
					viewHolder.commonTemplateLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							M_Model model = (M_Model) view.getTag();
							if (templateItemListener != null) {
								templateItemListener.setOnChangeModelListener(model);
							}
						}
					});
				}
				if (viewHolder.downloadLayout != null) {
					viewHolder.downloadLayout.setTag(item);
					viewHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							M_Model model = (M_Model) view.getTag();
							if (templateItemListener != null) {
								templateItemListener.setOnChangeModelListener(model);
							}
						}
					});
				}
				if (viewHolder.modelImage != null) {
					viewHolder.modelImage.setTag(item);
					// As with saved rows, the thumbnail is decoded from the hex image stream
					// rather than loaded from a URL.
					Glide.with(context).load(ByteHelper.HexString2Bytes(item.getImageStream())).into(viewHolder.modelImage);
				}
				if (viewHolder.btnEdit != null) {
					viewHolder.btnEdit.setTag(item);
					viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							M_Model model = (M_Model) view.getTag();
							if (templateItemListener != null) {
								templateItemListener.setOnChangeModelListener(model);
							}
						}
					});
				}
				if (viewHolder.btnDelete != null) {
					viewHolder.btnDelete.setTag(item);
					viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							M_Model model = (M_Model) view.getTag();
							if (templateItemListener != null) {
								templateItemListener.setOnDeleteModelListener(model);
							}
						}
					});
				}

				break;
			// The download type and any other type not listed bind like common rows; views the
			// layout lacks are skipped by the null checks.
			default:
				if (viewHolder.modelName != null) {
					viewHolder.modelName.setText(item.getName());
				}

				if (viewHolder.commonTemplateLayout != null) {
					viewHolder.commonTemplateLayout.setTag(item);
					viewHolder.commonTemplateLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							M_Model model = (M_Model) view.getTag();
							if (templateItemListener != null) {
								templateItemListener.setOnChangeModelListener(model);
							}
						}
					});
				}
				if (viewHolder.downloadLayout != null) {
					viewHolder.downloadLayout.setTag(item);
					viewHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							M_Model model = (M_Model) view.getTag();
							if (templateItemListener != null) {
								templateItemListener.setOnChangeModelListener(model);
							}
						}
					});
				}
				if (viewHolder.modelImage != null) {
					viewHolder.modelImage.setTag(item);
					Glide.with(context).load(ByteHelper.HexString2Bytes(item.getImageStream())).into(viewHolder.modelImage);
				}
				if (viewHolder.btnEdit != null) {
					viewHolder.btnEdit.setTag(item);
					viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							M_Model model = (M_Model) view.getTag();
							if (templateItemListener != null) {
								templateItemListener.setOnChangeModelListener(model);
							}
						}
					});
				}
				if (viewHolder.btnDelete != null) {
					viewHolder.btnDelete.setTag(item);
					viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							M_Model model = (M_Model) view.getTag();
							if (templateItemListener != null) {
								templateItemListener.setOnDeleteModelListener(model);
							}
						}
					});
				}

				break;

		}

		return convertView;
	}

	/**
	 * Drops the model list and the download map, then recycles the shared ImageLoader. The list is
	 * only cleared and nulled when it has items. Once the map is null, updateView returns at once.
	 */
	public void Recycle() {
		if (modelList != null && !modelList.isEmpty()) {
			modelList.clear();
			modelList = null;
		}
		if (downloadingHash != null) {
			downloadingHash.clear();
			downloadingHash = null;
		}
		// The loader is fetched through getInstance with this adapter's context before being
		// recycled.
		ImageLoader imageLoader = ImageLoader.getInstance(context);
		imageLoader.recycle();
	}

	/**
	 * Refreshes the download widgets of one row after the caller changes its state, using the same
	 * state-to-icon rules as getView. The view must be a row whose tag is a ViewHolder with the
	 * download icon and GIF set, which holds for online and search rows.
	 */
	public void updateView(View view, int position) {
		if (view == null) {
			return;
		}
		if (downloadingHash == null) {
			return;
		}
		// Returns early when the position has no tracked entry.
		if (downloadingHash.indexOfKey(position) < 0) {
			return;
		}
		// The row's cached holder gives direct access to its icon and GIF without another
		// findViewById.
		ViewHolder tag = (ViewHolder) view.getTag();
		tag.btnDownloading.setGifResource(R.mipmap.icon_template_download_gif_96);
		// State 1 shows the animated GIF; any other state hides it and shows the static icon
		// picked below.
		if (downloadingHash.get(position) == 1) {
			tag.btnDownloading.setVisibility(View.VISIBLE);
		} else {
			tag.btnDownloading.setVisibility(View.GONE);
		}
		if (downloadingHash.get(position) == 1) {
			tag.btnDownload.setVisibility(View.GONE);
		} else {
			if (downloadingHash.get(position) == 2) {
				tag.btnDownload.setImageResource(R.drawable.icon_template_download_ok);
			} else {
				tag.btnDownload.setImageResource(R.drawable.icon_template_download);
			}

			tag.btnDownload.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Returns the live map, not a copy, so the caller can move a position from 1 to 2 (or back to
	 * 0) before calling updateView.
	 */
	public SparseIntArray getDownloadingHash() {
		return downloadingHash;
	}

	/**
	 * Callbacks through which rows hand their model back to the owning screen; every call site in
	 * getView checks first that the listener is not null.
	 */
	public interface TemplateItemListener {
		void setOnChangeModelListener(M_Model model);

		void setOnPrintHistoryListener(M_Model model);

		void setOnChangeHistoryListener(M_Model model);

		void setOnDeleteHistoryListener(M_Model model);

		void setOnShareHistoryListener(M_Model model);

		/**
		 * Receives the row view and position so the implementer can call updateView on that row
		 * later.
		 */
		void setOnDownloadModelListener(M_Model model, View view, int position);

		void setOnDeleteModelListener(M_Model model);
	}

	/**
	 * Optional extra notification fired only by simple rows, after the change-model callback.
	 */
	public interface TemplateSimpleItemClickListener{
		void setOnClickItemListener();
	}
	/**
	 * Each constant carries an int value, returned by getValue.
	 */
	public enum ModelType {
		saved(0),
		common(1),
		download(2),
		online(3),
		search(4),
		simple(5);
		private final int value;

		ModelType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Unlike the constructor, this stores the type as given; the new type decides the binding of
	 * every row at once, but only newly inflated rows get its layout.
	 */
	public void setModelType(ModelType modelType){
		this.modelType = modelType;
	}

	public void setSelectedTemplateName(String name){
		this.selectedTemplateName = name;
	}

	/**
	 * May stay null; the simple-row click handler checks for that before calling it.
	 */
	private TemplateSimpleItemClickListener templateSimpleItemClickListener;

	public void setTemplateSimpleItemClickListener(TemplateSimpleItemClickListener templateSimpleItemClickListener){
		this.templateSimpleItemClickListener = templateSimpleItemClickListener;
	}
}
