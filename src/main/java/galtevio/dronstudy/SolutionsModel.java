/*
 * Plain data holder for one solutions list entry, read by SolutionsCustomAdapter for its name.
 */
package galtevio.dronstudy;

public class SolutionsModel {

	public Integer count;
	public String name;
	public Integer parent;
	public String postContent;
	public String postName;
	public Integer postParentTermID;
	public String slug;
	public String taxonomy;
	public Integer parentTermID;
	public Boolean hasChild;

}
