package com.bririlix.shelflife.utils;

import android.content.Context;

import com.bririlix.shelflife.R;

/**
 * The three methods share one ordering of dropdown positions 0 to 8. Adding or moving a category
 * means changing all three switches together.
 */
public class CategoryDropdownHelper
{
	/**
	 * Maps a stored category id to its dropdown position. An unknown id falls back to 0, the
	 * "other" entry.
	 */
	public static int getArrayIdByCategoryId(int catId)
	{
		int arrId = 0;
		
		switch(catId)
		{

		case 14: 
			arrId = 0;			
			break;
			
		// BODY
		case 9:
			arrId = 1;
			break;
			
		case 10:
			arrId = 2;
			break;
			
		// FACE
		case 8:
			arrId = 3;
			break;
			
		case 11:
			arrId = 4;
			break;
			
		case 12:
			arrId = 5;
			break;
			
		case 13:
			arrId = 6;
			break;
			
		// HAIR
		case 5:
			arrId = 7;
			break;
			
		case 6:
			arrId = 8;
			break;		
		}
		
		return arrId;
	}
	
	/**
	 * Inverse of getArrayIdByCategoryId. An unknown position yields category 0, and position 0
	 * yields category 14.
	 */
	public static int getCategoryIdByArrayId(int arrId)
	{
		int catId = 0;
		
		switch(arrId)
		{

		case 0: 
			catId = 14;			
			break;
			
		// BODY
		case 1:
			catId = 9;
			break;
			
		case 2:
			catId = 10;
			break;
			
		// FACE
		case 3:
			catId = 8;
			break;
			
		case 4:
			catId = 11;
			break;
			
		case 5:
			catId = 12;
			break;
			
		case 6:
			catId = 13;
			break;
			
		// HAIR
		case 7:
			catId = 5;
			break;
			
		case 8:
			catId = 6;
			break;		
		}
		
		return catId;
	}
	
	/**
	 * Builds the label as parent names joined by ">". An unknown position returns an empty string.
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
