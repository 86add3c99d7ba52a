/*
 * Supplies the cells of an emoticon grid. The public constructor reads description/path pairs from
 * the application's local faces info and builds FacePic items. It then pads the list with blank
 * items pointing at face_null.png, so the grid has at least three full rows of eight, or else a
 * full last row. getView inflates face_pic_item cells, reuses them through a ViewHolder tag, and
 * fills each with the item's description and an image from assets. checkFacePicUseable lets
 * callers tell blank padding cells from real ones.
 */
package com.renmevo.yyhl.api;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.util.Tools;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.model.FacePic;

import java.util.ArrayList;
import java.util.List;

public class GridViewFaceAdapter extends BaseAdapter{

	private Context context;
	
	private List<FacePic> faces;
	private LayoutInflater inflater;
    
	/**
	 * Built-in description/path pairs; the public constructor overwrites this array with the
	 * application's local faces info before building the list.
	 */
	private String[][] faceInfoArr  = {                       //默认的表情信息
			{"害羞", "faces/haixiu.png"},
			{"亲亲","faces/qinqin.png"},
			{"喜欢","faces/xihuan.png"},
			{"疑惑","faces/yihuo.png"},
			{"可爱","faces/keai.png"},
			{"擦汗","faces/cahan.png"},
			{"委屈","faces/weiqu.png"},
			{"难过","faces/nanguo.png"},
			{"小可怜","faces/xiaokelian.png"},
			{"再见","faces/zaijian.png"},
			{"快哭了","faces/kuaikule.png"},
			{"愤怒","faces/fennu.png"},
			{"尴尬","faces/ganga.png"},
			{"玫瑰","faces/meigui.png"},
			{"爱心","faces/aixin.png"},
			{"红唇","faces/hongchun.png"},
			{"拥抱","faces/yongbao.png"},
			{"礼物","faces/liwu.png"},
			{"咖啡","faces/kafei.png"}
	};
	private static final int PER_LINE_FACE_NUM_MAX = 8;  //每行表情最大允许个数
	private static final int ALL_LINE_NUM_MIN = 3;  //所有表情最少要求的行数
	private static final String FACE_NULL_PIC_PATH = "face_null.png";  //空白默认的表情图片
	
	
	/**
	 * Returns false only for the blank padding path, compared after trimming; facePath must be
	 * non-null, since trim is called on it.
	 */
	public boolean checkFacePicUseable(String facePath)    //检测该表情图片是否可用
	{
		if(facePath.trim().equals(FACE_NULL_PIC_PATH) )          //如果是空白的表情图片，那么该图片不可用,并返回false
		{
			return false;
		}
		else
		{
			return true;                         //否则，返回true,表示该图片可用
		}
	}
	
	/**
	 * Pairs descs[i] with resIds[i] by index, so descs needs at least as many entries as resIds;
	 * no blank padding is added here.
	 */
	private GridViewFaceAdapter(String[] descs,int[] resIds,Context context){
		faces = new ArrayList<FacePic>();
		inflater = LayoutInflater.from(context);
		for(int i=0;i<resIds.length;i++){
			FacePic pic = new FacePic(descs[i],resIds[i]);
			faces.add(pic);
		}
	}

	public GridViewFaceAdapter(Context context){
		this.context = context;
		try
		{
			inflater = LayoutInflater.from(context);
			// If this lookup throws, the catch below only logs, faces stays null and getCount
			// reports zero.
			faceInfoArr = RenmeVoApplication.getInstance().getLocalFacesInfo().getFacesInfoArr();
			faces = new ArrayList<FacePic>();
			for(int i=0;i<faceInfoArr.length;i++){
				String dec = faceInfoArr[i][0];
				String path = faceInfoArr[i][1];
				FacePic pic = new FacePic(dec,path);
				faces.add(pic);
			}
			
			//补齐空白表情：最后一行凑满8个表情，或者至少24个表情(其实就是表情行数刚好为3个)
			int replenishPicNum = 0;
			// With fewer than 24 items the list is padded to exactly 24, e.g. 19 faces get 24 - 19
			// = 5 blanks.
			if(faces.size() < PER_LINE_FACE_NUM_MAX*ALL_LINE_NUM_MIN)
			{
				replenishPicNum = PER_LINE_FACE_NUM_MAX*ALL_LINE_NUM_MIN - faces.size();
			}
			else
			{
				// With 30 faces, 8 - 30 % 8 = 2 blanks are added, giving 32. With 32 faces, the
				// last row is already full and none are added.
				replenishPicNum = (PER_LINE_FACE_NUM_MAX - faces.size()%PER_LINE_FACE_NUM_MAX) % PER_LINE_FACE_NUM_MAX;
			}
			
			for(int i = 0;i < replenishPicNum;i++)          //将具有空白表情的图片添加到表情序列里面，但是后面只能根据路径作出不响应点击事件
			{
				FacePic pic = new FacePic("", FACE_NULL_PIC_PATH);    //空白表情不需要描述，路径指向空白图片
				faces.add(pic);
			}
		}
		catch(Exception e)
		{
			// Failures are only logged; the adapter is still constructed with whatever list was
			// built before the exception.
			Log.e(this.getClass().getName() + "GridViewFaceAdapter() exception", String.valueOf(e.getMessage()), e);
		}
	}

	/**
	 * An empty or all-whitespace description forces the blank path, so that entry later fails
	 * checkFacePicUseable.
	 */
	private GridViewFaceAdapter(String[][] descAndPath,Context context){
		faces = new ArrayList<FacePic>();
		inflater = LayoutInflater.from(context);
		for(int i=0;i<descAndPath.length;i++){
			String dec = descAndPath[i][0];
			String path = descAndPath[i][1];
			if(dec.trim().equals("")) //当表情描述为空时，表情指向空图片
				path = FACE_NULL_PIC_PATH;
			
			FacePic pic = new FacePic(dec,path);
			faces.add(pic);
		}
	}
	
	/**
	 * Holds the two child views of a cell so a recycled cell skips findViewById.
	 */
	static class ViewHolder{
		public TextView title;
		public ImageView image;
	}
	
	
	@Override
	public int getCount() {
		// The null guard covers a public constructor that failed before the list was created.
		return faces!=null?faces.size():0;
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it names the same item only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled cell: inflate one and attach its holder as
		// the tag, which the else branch reads back.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.face_pic_item, null);
			holder = new ViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.image = (ImageView)convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.title.setText(faces.get(position).getDec());
		// Padding items show an empty title and the face_null.png image; the bitmap is requested
		// from assets on every bind, with no caching in this adapter.
		holder.image.setImageBitmap(Tools.getImageFromAssetsFile(faces.get(position).getImagePath(),context));
		return convertView;
	}

}
