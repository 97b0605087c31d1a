package unnamed
import org.junit.Test
import kotlin.test.assertEquals
class SmokeTest { @Test fun t() { assertEquals("Top", VerticalPlacement.TOP.getLabel()) } }
