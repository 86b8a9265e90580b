/*
 * Holds one sound button's label and raw audio resource id, plus an image pair picked at random
 * when it is built. The first image is the normal one and the second the pressed one.
 */
package com.ixtevik.loquendo;

import android.app.Activity;

import java.util.Random;

public class BotonLoquendo
{
	private int	audio;
	private String	nombre;
	private int		imagen1;
	private int		imagen2;

	public BotonLoquendo(Activity context, String nombre, int audio)
	{
		super();
		this.audio = audio;
		this.nombre = nombre;
		// nextInt(5) gives 0 to 4, so choice is 1 to 5 and every case sets both images.
		int choice = new Random().nextInt(5) + 1;
		switch (choice)
		{
		case 1:
			imagen1 = R.drawable.bot01a;
			imagen2 = R.drawable.bot02a;
			break;
		
		case 2:
			imagen1 = R.drawable.bot01b;
			imagen2 = R.drawable.bot02b;
			break;
		case 3:
			imagen1 = R.drawable.bot01c;
			imagen2 = R.drawable.bot02c;
			break;
		case 4:
			imagen1 = R.drawable.bot01d;
			imagen2 = R.drawable.bot02d;
			break;
		case 5:
			imagen1 = R.drawable.bot01e;
			imagen2 = R.drawable.bot02e;
			break;
		}
	}

	public int getAudio()
	{
		return audio;
	}

	public String getNombre()
	{
		return nombre;
	}

	public int getImagen1()
	{
		return imagen1;
	}

	public int getImagen2()
	{
		return imagen2;
	}
}
