package dkc.video.services.kp;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root
public class KPRatings$KPRating implements Serializable {
@Text
   public float rating;
@Attribute(
   name = "num_vote"
)
   public long votes;
}
