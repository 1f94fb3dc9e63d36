/*
 * Maps category ids from Constants to positions 0–8 of the category dropdown and back, and builds
 * the display label for each position. All three methods use one position order: 0 other, 1–2 body
 * (bath, care), 3–6 face (care, then makeup eyes, face, lips), and 7–8 hair (care, style). A
 * change to that order has to be made in all three switches to keep them consistent. Because Java
 * rejects duplicate case labels, the nine category constants are distinct, so positions 0–8
 * round-trip exactly.
 */
package com.bririlix.shelflife.utils;

import android.content.Context;

import com.bririlix.shelflife.Constants;
import com.bririlix.shelflife.R;

public class CategoryDropdownHelper
{
	/**
	 * Returns the dropdown position for a category id. An id matching no case returns 0, the same
	 * position as CATEGORY_OTHER. For example, CATEGORY_FACE_MAKEUP_LIPS gives 6.
	 */
	public static int getArrayIdByCategoryId(int catId)
	{
		int arrId = 0;
		
		switch(catId)
		{

		case Constants.CATEGORY_OTHER: 
			arrId = 0;			
			break;
			
		// BODY
		case Constants.CATEGORY_BODY_BATH:
			arrId = 1;
			break;
			
		case Constants.CATEGORY_BODY_CARE:
			arrId = 2;
			break;
			
		// FACE
		case Constants.CATEGORY_FACE_CARE:
			arrId = 3;
			break;
			
		case Constants.CATEGORY_FACE_MAKEUP_EYES:
			arrId = 4;
			break;
			
		case Constants.CATEGORY_FACE_MAKEUP_FACE:
			arrId = 5;
			break;
			
		case Constants.CATEGORY_FACE_MAKEUP_LIPS:
			arrId = 6;
			break;
			
		// HAIR
		case Constants.CATEGORY_HAIR_CARE:
			arrId = 7;
			break;
			
		case Constants.CATEGORY_HAIR_STYLE:
			arrId = 8;
			break;		
		}
		
		return arrId;
	}
	
	/**
	 * Inverse of getArrayIdByCategoryId for positions 0–8. Any other position returns a raw 0,
	 * which is not necessarily the value of CATEGORY_OTHER.
	 */
	public static int getCategoryIdByArrayId(int arrId)
	{
		int catId = 0;
		
		switch(arrId)
		{

		case 0: 
			catId = Constants.CATEGORY_OTHER;			
			break;
			
		// BODY
		case 1:
			catId = Constants.CATEGORY_BODY_BATH;
			break;
			
		case 2:
			catId = Constants.CATEGORY_BODY_CARE;
			break;
			
		// FACE
		case 3:
			catId = Constants.CATEGORY_FACE_CARE;
			break;
			
		case 4:
			catId = Constants.CATEGORY_FACE_MAKEUP_EYES;
			break;
			
		case 5:
			catId = Constants.CATEGORY_FACE_MAKEUP_FACE;
			break;
			
		case 6:
			catId = Constants.CATEGORY_FACE_MAKEUP_LIPS;
			break;
			
		// HAIR
		case 7:
			catId = Constants.CATEGORY_HAIR_CARE;
			break;
			
		case 8:
			catId = Constants.CATEGORY_HAIR_STYLE;
			break;		
		}
		
		return catId;
	}
	
	/**
	 * Joins the localized group and subgroup names with ">". Position 4 gives the face, makeup and
	 * eyes strings in that order, and position 0 gives the other string alone. Positions outside
	 * 0–8 return an empty string.
	 */
	public static String getCategoryTextByArrayId(Context context, int arrId)
	{		
		String catText = "";

		
		switch (arrId)
		{			
			case 0:
				catText = context.getResources().getString(R.string.category_other);
				break;
			
			case 1:
				catText = 	context.getResources().getString(R.string.category_body) + ">" 
						+	context.getResources().getString(R.string.category_body_bath);
				break;
			
			case 2:
				catText = 	context.getResources().getString(R.string.category_body) + ">" 
						+	context.getResources().getString(R.string.category_body_care);
				break;
				
			case 3:
				catText = 	context.getResources().getString(R.string.category_face) + ">" 
						+	context.getResources().getString(R.string.category_face_care);
				break;
			case 4:
				catText = 	context.getResources().getString(R.string.category_face) + ">" 
						+	context.getResources().getString(R.string.category_face_makeup) + ">" 
						+	context.getResources().getString(R.string.category_face_makeup_eyes);
				break;
				
			case 5:
				catText = 	context.getResources().getString(R.string.category_face) + ">" 
						+	context.getResources().getString(R.string.category_face_makeup) + ">" 
						+	context.getResources().getString(R.string.category_face_makeup_face);
				break;
				
			case 6:
				catText = 	context.getResources().getString(R.string.category_face) + ">" 
						+	context.getResources().getString(R.string.category_face_makeup) + ">" 
						+	context.getResources().getString(R.string.category_face_makeup_lips);
				break;
				
			case 7:
				catText = 	context.getResources().getString(R.string.category_hair) + ">" 
						+	context.getResources().getString(R.string.category_hair_care);
				break;
				
			case 8:
				catText = 	context.getResources().getString(R.string.category_hair) + ">" 
						+	context.getResources().getString(R.string.category_hair_style);	
				break;
		
		}
		
		
		return catText;
		
	}
}
