/*
 * Defines a fixed catalogue of named video resolutions as shared constants and maps native integer
 * format codes onto them through fromCode. Each format holds a label, width and height. equals and
 * hashCode use only the size, so two formats with different labels but the same width and height
 * are equal, e.g. sif and ntscDiv4 at 352x240, or ntsc and sif4 at 704x480. The label is read only
 * by toString.
 */
package com.valvirex.module.call.media;

public class VideoFormat {
	
	/**
	 * unknown and extendedRes both carry a 0x0 size, so they compare equal to each other and to
	 * any other 0x0 format.
	 */
	public static final VideoFormat unknown = new VideoFormat("UNKNOW", 0, 0);
	public static final VideoFormat sqcif = new VideoFormat("MPCEX_FORMAT_SQCIF", 128, 96);
	public static final VideoFormat qcif = new VideoFormat("MPCEX_FORMAT_QCIF", 176, 144);
	public static final VideoFormat sif = new VideoFormat("MPCEX_FORMAT_SIF", 352, 240);
	public static final VideoFormat cif = new VideoFormat("MPCEX_FORMAT_CIF", 352, 288);
	public static final VideoFormat sif2 = new VideoFormat("MPCEX_FORMAT_SIF_2", 704, 240);
	public static final VideoFormat cif2 = new VideoFormat("MPCEX_FORMAT_CIF_2", 704, 288);
	public static final VideoFormat vgaDiv4 = new VideoFormat("MPCEX_FORMAT_VGA_DIV_4", 320, 240);
	public static final VideoFormat ntscDiv4 = new VideoFormat("MPCEX_FORMAT_NTSC_DIV_4", 352, 240);
	public static final VideoFormat vga = new VideoFormat("MPCEX_FORMAT_VGA", 640, 480);
	public static final VideoFormat ntsc = new VideoFormat("MPCEX_FORMAT_NTSC", 704, 480);
	public static final VideoFormat sif4 = new VideoFormat("MPCEX_FORMAT_SIF_4", 704, 480);
	public static final VideoFormat cif4 = new VideoFormat("MPCEX_FORMAT_CIF_4", 704, 576);
	public static final VideoFormat cif16 = new VideoFormat("MPCEX_FORMAT_CIF_16", 1408, 1152);
	public static final VideoFormat svga = new VideoFormat("MPCEX_FORMAT_SVGA", 800, 600);
	public static final VideoFormat svgaDiv4 = new VideoFormat("MPCEX_FORMAT_SVGA_DIV_4", 400, 300);
	public static final VideoFormat xga = new VideoFormat("MPCEX_FORMAT_XGA", 1024, 768);
	public static final VideoFormat xgaDiv4 = new VideoFormat("MPCEX_FORMAT_XGA_DIV_4", 512, 384);
	public static final VideoFormat xgaDiv16 = new VideoFormat("MPCEX_FORMAT_XGA_DIV_16", 256, 192);
	public static final VideoFormat hhrvga = new VideoFormat("MPCEX_FORMAT_HHRVGA", 320, 480);
	public static final VideoFormat vrcif = new VideoFormat("MPCEX_FORMAT_2_VRCIF", 352, 576);
	public static final VideoFormat vrsif = new VideoFormat("MPCEX_FORMAT_2_VRSIF", 352, 480);
	public static final VideoFormat hd720p = new VideoFormat("MPCEX_FORMAT_1280_720_P", 1280, 720);
	public static final VideoFormat sxga = new VideoFormat("MPCEX_FORMAT_SXGA", 1280, 1024);
	public static final VideoFormat res512x288 = new VideoFormat("MPCEX_FORMAT_512_288", 512, 288);
	public static final VideoFormat res672x384 = new VideoFormat("MPCEX_FORMAT_672_384", 672, 384);
	public static final VideoFormat res768x448 = new VideoFormat("MPCEX_FORMAT_768_448", 768, 448);
	public static final VideoFormat res848x480 = new VideoFormat("MPCEX_FORMAT_848_480", 848, 480);
	public static final VideoFormat res1024x576 = new VideoFormat("MPCEX_FORMAT_1024_576", 1024, 576);
	public static final VideoFormat res704x240 = new VideoFormat("MPCEX_FORMAT_704_240", 704, 240);
	public static final VideoFormat res704x288 = new VideoFormat("MPCEX_FORMAT_704_288", 704, 288);
	public static final VideoFormat res640x368 = new VideoFormat("MPCEX_FORMAT_640_368", 640, 368);
	public static final VideoFormat res432x240 = new VideoFormat("MPCEX_FORMAT_432_240", 432, 240);
	public static final VideoFormat res480x320 = new VideoFormat("MPCEX_FORMAT_480_320", 480, 320);
	public static final VideoFormat extendedRes = new VideoFormat("MPCEX_FORMAT_EXTENDED_RES", 0, 0);
	public static final VideoFormat hd1080p = new VideoFormat("HD_1920_1080", 1920, 1080);
	
	private String label; //value
	private int width;
	private int height;
		
	/**
	 * Public, so callers can build sizes outside the catalogue; such a format equals a constant
	 * whenever width and height match, e.g. new VideoFormat("x", 640, 480) equals vga.
	 */
	public VideoFormat(String label, int width, int height) {
		super();
		this.label = label;
		this.width = width;
		this.height = height;
	}

	// Maps a native format code to its format; where a code repeats, the first match wins.
	public static VideoFormat fromCode(int code) {
		// Starts as null, which is what any code not listed below returns, for example -1 or 30.
		VideoFormat result = null;
		
		// Code 53, not 0, gives unknown, and 0 gives sqcif. Among repeated codes, 6 gives sif and
		// 29 gives extendedRes. The order is not numeric: 18 is hd720p and 17 is sxga.
		if( code == 53 )
			result = unknown;
		else if( code == 0 )
			result = sqcif;
		else if( code == 1 )
			result = qcif;
		else if( code == 6 )
			result = sif;
		else if( code == 2 )
			result = cif;
		else if( code == 24 )
			result = sif2;
		else if( code == 25 )
			result = cif2;
		else if( code == 8 )
			result = vgaDiv4;
		else if( code == 6 )
			result = ntscDiv4;
		else if( code == 7 )
			result = vga;
		else if( code == 5 )
			result = ntsc;
		else if( code == 5 )
			result = sif4;
		else if( code == 3 )
			result = cif4;
		else if( code == 4 )
			result = cif16;
		else if( code == 9 )
			result = svga;
		else if( code == 10 )
			result = svgaDiv4;
		else if( code == 11 )
			result = xga;
		else if( code == 12 )
			result = xgaDiv4;
		else if( code == 13 )
			result = xgaDiv16;
		else if( code == 14 )
			result = hhrvga;
		else if( code == 15 )
			result = vrcif;
		else if( code == 16 )
			result = vrsif;
		else if( code == 18 )
			result = hd720p;
		else if( code == 17 )
			result = sxga;
		else if( code == 19 )
			result = res512x288;
		else if( code == 20 )
			result = res672x384;
		else if( code == 21 )
			result = res768x448;
		else if( code == 22 )
			result = res848x480;
		else if( code == 23 )
			result = res1024x576;
		else if( code == 24 )
			result = res704x240;
		else if( code == 25 )
			result = res704x288;
		else if( code == 26 )
			result = res640x368;
		else if( code == 27 )
			result = res432x240;
		else if( code == 28 )
			result = res480x320;
		else if( code == 29 )
			result = extendedRes;
		else if( code == 29 )
			result = hd1080p;
		else
			result = null;
		
		return result;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
	
	@Override
	public boolean equals(Object other) {
		// Any argument that is not a VideoFormat, null included, fails instanceof and returns
		// false; the label is never compared.
		if(other instanceof VideoFormat){
			VideoFormat otherOne = (VideoFormat)other;
			if(otherOne.getWidth() == this.width && otherOne.getHeight() == this.height){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Sum of the sides, which agrees with equals since equal sizes give equal sums. Different
		// sizes can still collide, e.g. hhrvga (320+480) and res512x288 (512+288) both hash to
		// 800, which only costs extra equals calls in hash collections.
		return width + height;
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		// Prints the fully qualified class name, e.g.
		// com.valvirex.module.call.media.VideoFormat[value=MPCEX_FORMAT_VGA,width=640,height=480]
		// for vga.
		result.append(VideoFormat.class.getName() + "[");
		result.append("value=" + label);
		result.append(",width=" + width);
		result.append(",height=" + height);
		result.append("]");
		return result.toString();
	}

}
