/*
 * Holds one selectable item's kind, price, amount and operator-specific labels, and for kinds
 * above 2 loads its selection and text sprites from bundled images.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SelectItemView {
  Sprite selectedSprite;
  Sprite textSprite;
  int price;
  int amount;
  int kind;
  private String[] labels;
  
  public SelectItemView(int kind, String[] labels, int price, int amount, String fileName, String sign) {
      this.kind = kind;
      this.labels = labels;
      this.price = price;
      this.amount = amount;
	  try {
	      // Kinds 2 and below load no images, so both sprites stay null.
	      if (this.kind > 2) {
	        Image img = Image.createImage("/billingimg/selectitem/" + fileName + "_select.png");
	        // Frame height is half the image height, so the select image holds two frames stacked
	        // vertically.
	        this.selectedSprite = new Sprite(img, img.getWidth(), img.getHeight() / 2);
	        this.textSprite = new Sprite(Image.createImage("/billingimg/selectitem/" + fileName + "_text.png"));
	        return;
	      }
	  } catch (Exception e) {
		  System.out.println("建立" + fileName + "圖片時失敗");
		  return;
	  }
  }

  public final String getLabel(int operatorId) {
    String label = "";
    // Operator ids map to label slots out of order: 1 to slot 0, 5 to slot 1, 2 to slot 2, 12 to
    // slot 3; any other id returns the empty string.
    switch (operatorId) {
    case 1:
      label = this.labels[0];
      break;
    case 2:
      label = this.labels[2];
      break;
    case 5:
    	label = this.labels[1];
    	break	;
    case 12:
      label = this.labels[3];
      break;
    }
    return label;
  }
}
