/*
 * Plain holder for one result, whose two URLs stay null until set. The tests expect F_img to be
 * P_img with /thumbs/ replaced by /images/.
 */
package kr.co.WelsaFen.IamWallPaper;

/**
 * One search result: P_img is the thumbnail's address, F_img the full-size image's.
 */
public class IamFunnyInfo {
	private String P_img;
	private String F_img;

	public String getP_img() {
		return P_img;
	}
	public void setP_img(String p_img) {
		P_img = p_img;
	}
	public String getF_img() {
		return F_img;
	}
	public void setF_img(String f_img) {
		F_img = f_img;
	}
}
